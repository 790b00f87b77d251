package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Same steps as ResultSheetLayoutListener, applied to ModeSettingsSheet.
 */
class SheetLayoutListener(
    val fragment: ModeSettingsSheet,
    val sheetView: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // While dialog is null, nothing happens and the listener stays registered for the next layout
        // pass.
        val dialog = fragment.dialog as BottomSheetDialog?
        dialog?.let { btSheet ->
            // Remove the listener
            sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Access the BottomSheetBehavior
            val bottomSheet =
                btSheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)

                behavior.state = BottomSheetBehavior.STATE_EXPANDED

                // The literal 0 is the same value as ResultFragment.PEEK_HEIGHT used by the
                // sibling listener.
                behavior.peekHeight = 0

                // React when the sheet ends up collapsed or hidden
                behavior.addBottomSheetCallback(
                    object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(view: View, state: Int) {
                            // Checks behavior.state rather than the state argument. dismiss is called only
                            // while isRemoving is false.
                            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN|| behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                if (!fragment.isRemoving)
                                    fragment.dismiss()
                            }
                        }

                        override fun onSlide(view: View, slideOffset: Float) {

                        }
                    }
                )
            }
        }

    }
}
