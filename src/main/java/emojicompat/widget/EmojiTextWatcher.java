package emojicompat.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.f_2;

import java.lang.ref.WeakReference;

/**
 * Textwatcher which can be attached to EditText which listens & adds emojis dynamically
 */
public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    /**
     * Always false here, so the f_2.j check in onTextChanged always applies.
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
                !enabled || (!bypassEmoji && f_2.j == null) ||
                before > count || !(s instanceof Spannable)) {
            return;
        }

        // Any state other than the ones listed below leaves the text unprocessed.
        switch (f_2.a().b()) {
            case 1:
                // process the changed range right away
                f_2.a().f(
                        start,
                        start + count,
                        (Spannable) s);
                break;
            case 0:
            case 3:
                // register a callback which processes the EditText again later
                final f_2 emojiCompat = f_2.a();
                // One callback per watcher is created on first need and reused for every later
                // registration.
                if (loadCallback == null) {
                    loadCallback = new EmojiLoadCallback(editText);
                }
                emojiCompat.g(loadCallback);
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
        // Any state other than 1 does nothing.
        if (state == 1) {
            // only views attached to a window are processed
            if (editText == null || !editText.isAttachedToWindow()) {
                return;
            }
            final Editable editable = editText.getEditableText();
            // The selection is read before processing so it can be restored afterwards. A negative
            // value means there is no selection end.
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);

            final f_2 emojiCompat = f_2.a();
            final int length = editable == null ? 0 : editable.length();
            emojiCompat.f(0, length, editable);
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

    public static final class EmojiLoadCallback extends f_2.e {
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
        public void b() {
            // Always passes state 1, so the text is processed if the view is still attached at
            // that time.
            processEditText(editTextRef.get(), 1);
        }
    }
}
