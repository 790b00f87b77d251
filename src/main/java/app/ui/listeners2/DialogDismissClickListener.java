/*
 * Closes a dialog fragment reached through a shared Kotlin reference holder when a view is
 * clicked. The holder is read at click time rather than at construction, so the creator can put
 * the dialog into it after building the listener and the click still finds it. All four branches
 * of the switch do the same thing, so type does not change the result.
 */
package app.ui.listeners2;

import android.view.View;

import kotlin.jvm.internal.Ref;

/**
 * On click, dismisses the DialogFragment held in dialog.element. When that value is null, the
 * click does nothing.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Shared mutable holder; its element is cast to DialogFragment on every click, so storing any
     * other type there makes the click throw ClassCastException.
     */
    public final Ref.ObjectRef dialog;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
            {
                Ref.ObjectRef dialog = this.dialog;
                androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)dialog.element;
                if (sheet != null) {
                    sheet.dismiss();
                }
                break;
            }
            case 1:
            {
                Ref.ObjectRef dialog = this.dialog;
                androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)dialog.element;
                if (sheet != null) {
                    sheet.dismiss();
                }
                break;
            }
            case 2:
            {
                Ref.ObjectRef dialog = this.dialog;
                androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)dialog.element;
                if (sheet != null) {
                    sheet.dismiss();
                }
                break;
            }
            default:
            {
                Ref.ObjectRef dialog = this.dialog;
                androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)dialog.element;
                if (sheet != null) {
                    sheet.dismiss();
                }
                break;
            }
        }
    }

    /**
     * The parameter order is dialog then type, the reverse of the field order.
     */
    public DialogDismissClickListener(Ref.ObjectRef dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
