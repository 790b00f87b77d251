package app.ui.listeners2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Removes itself on the first layout pass where q0 is a BottomSheetDialog. This means the behavior
 * setup and callback are added only once.
 */
class ResultSheetLayoutListener(
    val fragment: ResultFragment,
    val sheetView: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // While q0 is null, nothing happens and the listener stays registered for the next layout
        // pass.
        val dialog = fragment.q0 as BottomSheetDialog?
        dialog?.let { btSheet ->
            // Remove the listener
            sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Access the BottomSheetBehavior
            val bottomSheet =
                btSheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)

                behavior.D(BottomSheetBehavior.STATE_EXPANDED)

                behavior.C(ResultFragment.INITIAL_STATE)

                // React when the sheet ends up collapsed or hidden
                behavior.s(
                    object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun c(view: View, state: Int) {
                            // Checks behavior.J rather than the state argument. h0 is called only
                            // while y() returns false.
                            if (behavior.J == BottomSheetBehavior.STATE_HIDDEN || behavior.J == BottomSheetBehavior.STATE_COLLAPSED) {
                                if(!fragment.y())
                                    fragment.h0()
                            }
                        }

                        override fun b(view: View) {
                        }
                    }
                )
            }
        }

    }
}
