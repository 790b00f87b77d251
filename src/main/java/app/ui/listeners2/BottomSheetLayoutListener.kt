/*
 * Once the marked-questions sheet's dialog has been laid out, sets the list height to four tenths
 * of the usable window height and opens the bottom sheet fully. It also dismisses the sheet when
 * the user drags it to hidden or collapsed. The listener removes itself after the first layout
 * pass, so this setup runs once.
 */
package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetLayoutListener(
    private val sheet: MarkedQuestionsSheet,
    private val root: View
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // If there is no dialog or no design_bottom_sheet frame, nothing is configured, but the
        // listener is still removed below.
        val bottomSheetDialog = sheet.dialog as BottomSheetDialog?
        bottomSheetDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let{
            val displayHeight = MarkedQuestionsSheet.getWindowHeight(sheet.requireActivity())
            val params: LinearLayout.LayoutParams =
                (sheet.binding!!.list.layoutParams) as LinearLayout.LayoutParams
            // The division runs before the multiplication, so a 1999-pixel window gives 199 * 4 =
            // 796, not 799.
            params.height = displayHeight / 10 * 4
            sheet.binding!!.list.layoutParams = params
            val behavior = BottomSheetBehavior.from(it)
            // Because the peek height is 0, a collapsed sheet would show nothing, and the callback
            // below turns a collapse into a dismiss.
            behavior.peekHeight = MarkedQuestionsSheet.PEEK_HEIGHT
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(
                object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(
                        view: View,
                        newState: Int
                    ) {
                        // Reads the behavior's current state rather than newState, and skips
                        // dismiss while the fragment is already being removed.
                        if ((behavior.state == BottomSheetBehavior.STATE_HIDDEN || behavior.state == BottomSheetBehavior.STATE_COLLAPSED) &&
                            !sheet.isRemoving)
                            sheet.dismiss()
                    }
                    override fun onSlide(
                        view: View,
                        slideOffset: Float
                    ) {
                    }
                })
        }
        // Removal runs whether or not the sheet frame was found, so later layout passes neither
        // resize again nor add a second callback.
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
