/*
 * Adds or removes emoji processing on a TextView through two of its settings: an
 * EmojiTransformationMethod wrapping the current transformation method, and an EmojiInputFilter in
 * the filter array. The outer helper always builds an UninitializedTextViewHelper, which forwards
 * to an EnabledTextViewHelper only after EmojiCompat is configured and otherwise returns its
 * inputs unchanged. The enabled flag lives in the EnabledTextViewHelper and is the shared state
 * that decides whether the wrapper and the filter are added or stripped.
 */
package emojicompat.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Helper for accessing features in {@link TextView}.
 */
public final class EmojiTextViewHelper {

    /**
     * Always the uninitialized helper built in the constructor, so calls through it reach the
     * overriding methods rather than the throwing base ones.
     */
    public final TextViewHelperBase helper;

    /**
     * Default constructor.
     *
     * @param textView the wrapped {@link TextView}.
     */
    public EmojiTextViewHelper(final TextView textView) {
        // A null view is rejected here, before any helper reads it.
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        helper = new UninitializedTextViewHelper(textView);
    }

    /**
     * Forwards to {@link EnabledTextViewHelper} only once the emoji instance exists.
     */
    public static final class UninitializedTextViewHelper extends TextViewHelperBase {

        public final EnabledTextViewHelper enabledHelper;

        /**
         * The enabled helper and its input filter are built at once, even while EmojiCompat is not
         * configured yet.
         */
        public UninitializedTextViewHelper(final TextView textView) {
            enabledHelper = new EnabledTextViewHelper(textView);
        }

        @Override
        public boolean isEnabled() {
            // Reports the stored flag even before EmojiCompat is configured, so it reflects any
            // value set earlier through setEnabled.
            return enabledHelper.isEnabled();
        }

        @Override
        public void updateTransformation(boolean enabled) {
            // This is a no-op until EmojiCompat is configured, and the view keeps its current
            // transformation method.
            if (EmojiCompat.isConfigured()) {
                enabledHelper.updateTransformation(enabled);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (EmojiCompat.isConfigured()) {
                enabledHelper.setEnabled(enabled);
            } else {
                // Before configuration, only the flag is stored and the view's transformation and
                // filters are left alone; a later setEnabled or updateTransformation after
                // configuration applies it.
                enabledHelper.enabled = enabled;
            }
        }

        @Override
        public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
            // The argument comes back unchanged while EmojiCompat is not configured, so nothing is
            // wrapped early.
            return EmojiCompat.isConfigured()
                    ? enabledHelper.wrapTransformationMethod(method)
                    : method;
        }

        @Override
        public InputFilter[] applyFilters(InputFilter[] filters) {
            return EmojiCompat.isConfigured()
                    ? enabledHelper.applyFilters(filters)
                    : filters;
        }
    }

    /**
     * Applies the emoji filter and transformation method to the wrapped TextView.
     */
    public static final class EnabledTextViewHelper extends TextViewHelperBase {

        public final TextView textView;
        public final EmojiInputFilter filter;

        /**
         * Starts true, so emoji processing is on unless setEnabled(false) is called.
         */
        public boolean enabled;

        public EnabledTextViewHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            filter = new EmojiInputFilter(textView);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void updateTransformation(boolean enabled) {
            // With enabled false this does nothing, so an existing emoji wrapper is not removed
            // here; setEnabled is the path that unwraps.
            if (enabled) {
                final TransformationMethod transformationMethod =
                        wrapTransformationMethod(textView.getTransformationMethod());
                textView.setTransformationMethod(transformationMethod);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The flag is set first because wrapTransformationMethod and applyFilters both read it
            // to decide between adding and removing.
            this.enabled = enabled;
            final TransformationMethod transformationMethod =
                    wrapTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(transformationMethod);
            final InputFilter[] filters = textView.getFilters();
            final InputFilter[] newFilters = applyFilters(filters);
            textView.setFilters(newFilters);
        }

        @Override
        public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
            if (enabled) {
                // An existing emoji wrapper is returned as is, so it is never nested, and a
                // password transformation is left unwrapped, so masked text is not processed.
                if (method instanceof EmojiTransformationMethod
                        || method instanceof PasswordTransformationMethod) {
                    return method;
                }
                return new EmojiTransformationMethod(method);
            } else if (method instanceof EmojiTransformationMethod) {
                // Disabling unwraps one level and gives back the delegate, which may be null.
                return ((EmojiTransformationMethod) method).delegate;
            } else {
                return method;
            }
        }

        @Override
        public InputFilter[] applyFilters(InputFilter[] filters) {
            if (enabled) {
                boolean isAttached = false;
                for (InputFilter filter : filters) {
                    // Compares by identity with this helper's own filter, so an EmojiInputFilter
                    // from elsewhere does not count as attached.
                    if (filter == this.filter) {
                        isAttached = true;
                        break;
                    }
                }
                if (!isAttached) {
                    // Appends at the end and leaves the input array untouched; for example, two
                    // existing filters give a new array of three with this filter at index 2.
                    InputFilter[] newArray = new InputFilter[filters.length + 1];
                    System.arraycopy(filters, 0, newArray, 0, filters.length);
                    newArray[filters.length] = filter;
                    return newArray;
                } else {
                    return filters;
                }
            } else {
                // if disabled, remove existing emoji input filters
                final SparseArray<InputFilter> toBeRemoved = new SparseArray<>(1);
                for (int i = 0; i < filters.length; i++) {
                    final InputFilter filter = filters[i];
                    // Removal matches any EmojiInputFilter by type, not just this helper's
                    // instance.
                    if (filter instanceof EmojiInputFilter) {
                        toBeRemoved.put(i, filter);
                    }
                }
                if (toBeRemoved.size() != 0) {
                    final int inputLength = filters.length;
                    // Example: for filters [A, E, B] with E an EmojiInputFilter, key 1 is
                    // recorded, so the new array has length 2 and holds [A, B] in their original
                    // order.
                    final InputFilter[] newArray = new InputFilter[filters.length - toBeRemoved.size()];
                    int newArrayIndex = 0;
                    for (int i = 0; i < inputLength; i++) {
                        // A negative result means position i was not recorded for removal, so that
                        // filter is copied.
                        final int index = toBeRemoved.indexOfKey(i);
                        if (index < 0) {
                            newArray[newArrayIndex] = filters[i];
                            newArrayIndex++;
                        }
                    }
                    return newArray;
                } else {
                    // With no emoji filter present, the same array is returned, and setEnabled
                    // sets it back on the view.
                    return filters;
                }
            }
        }

    }

    /**
     * Base type of the helpers; every method is overridden.
     */
    public static class TextViewHelperBase {

        /**
         * The base methods only throw; the helper field always holds a subclass that overrides all
         * five.
         */
        public boolean isEnabled() {
            throw new NullPointerException();
        }

        public void updateTransformation(boolean enabled) {
            throw new NullPointerException();
        }

        public void setEnabled(boolean enabled) {
            throw new NullPointerException();
        }

        public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
            throw new NullPointerException();
        }

        public InputFilter[] applyFilters(InputFilter[] filters) {
            throw new NullPointerException();
        }
    }
}
