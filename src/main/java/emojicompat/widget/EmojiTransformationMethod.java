package emojicompat.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Decorates underlying {@link TransformationMethod} and passes its result through
 * {@link EmojiCompat} processing.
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
        // A null result is passed through as null. Processing happens only in LOAD_STATE_SUCCEEDED.
        if (result != null
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            result = EmojiCompat.get()
                    .process(result, 0, result.length());
        }
        return result;
    }

    @Override
    public void onFocusChanged(
            final View view, final CharSequence charSequence,
            final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // Focus changes go only to the delegate. Without a delegate nothing happens.
        if (delegate != null) {
            delegate.onFocusChanged(view, charSequence, focused, direction, previouslyFocusedRect);
        }
    }
}
