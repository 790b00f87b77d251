package emojicompat.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.f_2;

/**
 * Decorates underlying {@link TransformationMethod} and passes its result through
 * {@link f_2} processing.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    /**
     * The wrapped {@link TransformationMethod}, may be null.
     */
    public final TransformationMethod delegate;

    /**
     * Default constructor.
     *
     * @param transformationMethod delegate TransformationMethod set by user
     */
    public EmojiTransformationMethod(
            final TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(
            final CharSequence charSequence,
            final View view) {
        // In preview mode the input is returned untouched, and even the delegate is skipped.
        if (view.isInEditMode()) {
            return charSequence;
        }
        CharSequence result = charSequence;
        // The delegate runs first, and its output rather than the raw text is what gets processed.
        if (delegate != null) {
            result = delegate.getTransformation(result, view);
        }
        // A null result is passed through as null. Processing happens only in state 1.
        if (result != null
                && f_2.a().b() == 1) {
            result = f_2.a()
                    .f(0, result.length(), result);
        }
        return result;
    }

    @Override
    public void onFocusChanged(
            final View view, final CharSequence charSequence,
            final boolean b, final int i, final Rect rect) {
        // Focus changes go only to the delegate. Without a delegate nothing happens.
        if (delegate != null) {
            delegate.onFocusChanged(view, charSequence, b, i, rect);
        }
    }
}
