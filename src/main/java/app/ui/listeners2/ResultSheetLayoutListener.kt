package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Removes itself on the first layout pass where dialog is a BottomSheetDialog. This means the behavior
 * setup and callback are added only once.
 */
class ResultSheetLayoutListener(
    val fragment: ResultFragment,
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

                behavior.peekHeight = ResultFragment.PEEK_HEIGHT

                // React when the sheet ends up collapsed or hidden
                behavior.addBottomSheetCallback(
                    object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(view: View, state: Int) {
                            // Checks behavior.state rather than the state argument. dismiss is called only
                            // while isRemoving is false.
                            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN || behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                if(!fragment.isRemoving)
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
