package emojicompat.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Textwatcher which can be attached to EditText which listens & adds emojis dynamically
 */
public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    /**
     * Always false here, so the EmojiCompat.isConfigured() check in onTextChanged always applies.
     */
    public final boolean bypassEmoji;
    public boolean enabled;

    public EmojiTextWatcher(final EditText editText) {
        this.editText = editText;
        this.bypassEmoji = false;
        this.enabled = true;
    }

    @Override
    public void beforeTextChanged(
            final CharSequence s,
            final int start, final int count, final int after) {
        /*no-ops*/
    }

    @Override
    public void onTextChanged(
            final CharSequence s, final int start,
            final int before, final int count) {
        // Skips layout-editor previews, the disabled state, deletions (before > count) and text
        // that is not Spannable.
        if (editText.isInEditMode() ||
                !enabled || (!bypassEmoji && !EmojiCompat.isConfigured()) ||
                before > count || !(s instanceof Spannable)) {
            return;
        }

        // Any state other than the ones listed below leaves the text unprocessed.
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // process the changed range right away
                EmojiCompat.get().process(
                        s,
                        start,
                        start + count);
                break;
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                // register a callback which processes the EditText again later
                final EmojiCompat emojiCompat = EmojiCompat.get();
                // One callback per watcher is created on first need and reused for every later
                // registration.
                if (loadCallback == null) {
                    loadCallback = new EmojiLoadCallback(editText);
                }
                emojiCompat.registerInitCallback(loadCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        /*no-ops*/
    }

    public EmojiLoadCallback loadCallback;

    public static void processEditText(final EditText editText, final int state) {
        // Any state other than LOAD_STATE_SUCCEEDED does nothing.
        if (state == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // only views attached to a window are processed
            if (editText == null || !editText.isAttachedToWindow()) {
                return;
            }
            final Editable editable = editText.getEditableText();
            // The selection is read before processing so it can be restored afterwards. A negative
            // value means there is no selection end.
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);

            final EmojiCompat emojiCompat = EmojiCompat.get();
            final int length = editable == null ? 0 : editable.length();
            emojiCompat.process(editable, 0, length);
            //restore selection
            //zero can be a valid value
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(editable, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                //select start
                Selection.setSelection(editable, selectionStart);
            } else if (selectionEnd >= 0) {
                //select end
                Selection.setSelection(editable, selectionEnd);
            }
        }
    }

    public static final class EmojiLoadCallback extends EmojiCompat.InitCallback {
        //hold weak reference to editText instance
        public final WeakReference<EditText> editTextRef;

        /**
         * The reference is weak, so a pending callback does not keep the EditText alive. A
         * collected view arrives as null and is skipped.
         */
        public EmojiLoadCallback(final EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            // Always passes LOAD_STATE_SUCCEEDED, so the text is processed if the view is still attached at
            // that time.
            processEditText(editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
