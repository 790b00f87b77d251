/*
 * Bottom sheet dialog that lists the current test's marked questions. onCreateView binds the close
 * button and list by hand. onViewCreated fills the list from the activity-wide ProductViewModel
 * and hands sizing to BottomSheetLayoutListener, which reads getWindowHeight and PEEK_HEIGHT from
 * here. The binding exists only between onCreateView and onDestroyView, and the listener
 * dereferences it with !!, so it must fire while the view exists.
 */
package app.ui.listeners2

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.ProductItemClickHandler
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.ui.adapter.RvMarked
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MarkedQuestionsSheet:
    BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the sheet sees the same current test as the screen that opened
     * it.
     */
    val productViewModel by activityViewModels<ProductViewModel>()
    val productVm get() = productViewModel
    var binding: MarkedSheetBinding? = null

    companion object{
        const val PEEK_HEIGHT = 0
        /**
         * On API 30 and later, subtracts system bar insets whatever their visibility, so 2400
         * bounds with insets of 80 and 48 give 2272. Older versions return the default display's
         * heightPixels.
         */
        fun getWindowHeight(activity: FragmentActivity): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = activity.windowManager.currentWindowMetrics
                val insets = display.windowInsets
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                (display.bounds.height()
                        - insets.top
                        - insets.bottom)
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_marked_questions,
            container,
            false)
        // Bind the required child views, reporting the first one that is missing
        var missingId = R.id.close
        val close = ViewBindings.findChildViewById<ImageView>(view, R.id.close)
        if (close != null) {
            missingId = R.id.list
            val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
            if (list != null) {
                // The root must be a LinearLayout, which also matches the
                // LinearLayout.LayoutParams cast in BottomSheetLayoutListener.
                val binding = MarkedSheetBinding(view as LinearLayout, close, list)
                this.binding = binding
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new listener is added on each view creation, and it removes itself after one layout
        // pass.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            BottomSheetLayoutListener(
                this,
                view))
        // An empty list is shown when there is no current test.
        val myAdapter: BaseQuickAdapter<Int, BaseViewHolder> = RvMarked(productViewModel.currenTest.value?.markedQuestions ?: emptyList())
        myAdapter.setOnItemClickListener(ProductItemClickHandler(this))
        binding!!.list.adapter = myAdapter
        binding!!.close.setOnClickListener(
            FragmentClickListener(
                4,
                this))
    }

    /** After a marked question was chosen: the sheet closes so the test shows that question. */
    fun updateMarkers() = dismiss()
}
