package app.ui.listeners2;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Ref;

/**
 * Every kind does the same thing, so any int is accepted and the value changes nothing. The object
 * in dialog.element must be a DialogFragment, or the cast throws. When it is null, the click is a no-op.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final Ref.ObjectRef dialog;

    public DialogDismissListener(Ref.ObjectRef dialogRef, int kind) {
        this.kind = kind;
        this.dialog = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Ref.ObjectRef ref = this.dialog;
                DialogFragment fragment = (DialogFragment) ref.element;
                if (fragment != null) {
                    fragment.dismiss();
                    return;
                }
                return;
            case 1:
                Ref.ObjectRef ref2 = this.dialog;
                DialogFragment fragment2 = (DialogFragment) ref2.element;
                if (fragment2 != null) {
                    fragment2.dismiss();
                    return;
                }
                return;
            case 2:
                Ref.ObjectRef ref3 = this.dialog;
                DialogFragment fragment3 = (DialogFragment) ref3.element;
                if (fragment3 != null) {
                    fragment3.dismiss();
                    return;
                }
                return;
            default:
                Ref.ObjectRef ref4 = this.dialog;
                DialogFragment fragment4 = (DialogFragment) ref4.element;
                if (fragment4 != null) {
                    fragment4.dismiss();
                    return;
                }
                return;
        }
    }
}
