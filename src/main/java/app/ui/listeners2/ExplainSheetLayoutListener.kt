/*
 * Same one-shot behaviour as DialogSheetLayoutListener, typed to ExplainSheetFragment. It forces
 * the sheet fully expanded with zero peek height, and dismisses the fragment when the sheet ends
 * hidden or collapsed.
 */
package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExplainSheetLayoutListener(val fragment: ExplainSheetFragment, val view: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Leaves itself registered while the dialog is null, so the setup happens on a later
        // layout pass.
        val dialog = fragment.dialog as BottomSheetDialog? ?: return
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = 0
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(view: View, newState: Int) {
                    // The isRemoving guard keeps an already-removing fragment from being dismissed
                    // again.
                    if ((behavior.state == BottomSheetBehavior.STATE_HIDDEN || behavior.state == BottomSheetBehavior.STATE_COLLAPSED) && !fragment.isRemoving) fragment.dismiss()
                }

                override fun onSlide(view: View, slideOffset: Float) {}
            })
        }
    }
}
