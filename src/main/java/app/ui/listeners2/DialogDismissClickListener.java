package app.ui.listeners2;

import android.view.View;

import com.sellador.mobile.app.ui.fragment.FragmentMy;
import com.sellador.mobile.app.ui.fragment.ProdTest;

import da.Intrinsics;
import da.s_2;

/**
 * On click, calls a0 on the value held in dialog.i. When that value is null, the click does
 * nothing.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int type;
    public final s_2 dialog;

    @Override
    public final void onClick(View view) {
        // All four cases run the same steps, so type only records which screen built the listener.
        switch (type) {
            case 0:
            {
                s_2 dialog = this.dialog;
                int i = FragmentMy.DEFAULT_FLAG;
                Intrinsics.f("$dialog", dialog);
                // The value is read at click time rather than at construction, so it can be set
                // after the listener is attached.
                androidx.fragment.app.o_2 sheet = (androidx.fragment.app.o_2)dialog.i;
                if (sheet != null) {
                    sheet.a0();
                }
                break;
            }
            case 1:
            {
                s_2 dialog2 = this.dialog;
                int i2 = ProdTest.START_INDEX;
                Intrinsics.f("$dialog", dialog2);
                androidx.fragment.app.o_2 sheet2 = (androidx.fragment.app.o_2)dialog2.i;
                if (sheet2 != null) {
                    sheet2.a0();
                }
                break;
            }
            case 2:
            {
                s_2 dialog3 = this.dialog;
                int i3 = ProdTest.START_INDEX;
                Intrinsics.f("$dialog", dialog3);
                androidx.fragment.app.o_2 sheet3 = (androidx.fragment.app.o_2)dialog3.i;
                if (sheet3 != null) {
                    sheet3.a0();
                }
                break;
            }
            default:
            {
                s_2 dialog4 = this.dialog;
                int i4 = SettingsSheet.NO_VALUE;
                Intrinsics.f("$dialog", dialog4);
                androidx.fragment.app.o_2 sheet4 = (androidx.fragment.app.o_2)dialog4.i;
                if (sheet4 != null) {
                    sheet4.a0();
                }
                break;
            }
        }
    }

    /**
     * The arguments come in the order dialog, then type, which is the reverse of the field order.
     */
    public DialogDismissClickListener(s_2 dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
