package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogSheetLayoutListener(val fragment: TestTopicsSheet, val view: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Before the dialog exists this returns without removing itself, so it runs again on the
        // next layout pass.
        val dialog = fragment.dialog as BottomSheetDialog? ?: return
        // The listener is removed before the sheet lookup, so a missing design_bottom_sheet is not
        // retried.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.apply {
            D(BottomSheetBehavior.STATE_EXPANDED)
            C(0)
            s(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(view: View, newState: Int) {
                    if ((behavior.J == BottomSheetBehavior.STATE_HIDDEN || behavior.J == BottomSheetBehavior.STATE_COLLAPSED) && !fragment.y()) fragment.h0()
                }

                override fun onSlide(view: View, slideOffset: Float) {}
            })
        }
    }
}
