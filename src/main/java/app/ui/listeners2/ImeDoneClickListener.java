/*
 * Turns the keyboard's Done action into a click on the given button; any other action returns
 * false so its default handling still runs.
 */
package app.ui.listeners2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellador.mobile.app.ui.view.QButton;

public final class ImeDoneClickListener implements TextView.OnEditorActionListener {
    public final View button;

    public ImeDoneClickListener(QButton button) {
        this.button = button;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        View view = this.button;
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // Done is reported as handled even when no button was given.
        if (view != null) {
            view.performClick();
            return true;
        }
        return true;
    }
}
