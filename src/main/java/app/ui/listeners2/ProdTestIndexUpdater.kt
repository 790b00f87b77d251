/*
 * Moves a test to a chosen question. It clears the pending goTo request, stores a one-based index
 * on the active test entry, then refreshes the list and pages to that question. A null position is
 * ignored.
 */
package app.ui.listeners2

import androidx.recyclerview.widget.RecyclerView
import app.util.ActiveTestLookup
import com.sellador.mobile.app.ui.fragment.ProdTest

class ProdTestIndexUpdater(private val test: ProdTest) : Function1<Int?, Unit> {
    override fun invoke(position: Int?) {

        position?.let { safeIndex ->
            test.viewModel.goTo.value = null
            ((ActiveTestLookup
                .find(test))?.apply {
                // The stored index is one-based while the pager is zero-based, so position 2
                // stores index 3 and shows page 2.
                index = safeIndex + 1
            })
            test.binding?.let { safeBinding ->
                safeBinding.recyclerView.adapter?.notifyDataSetChanged()
                safeBinding.pager.setCurrentItem(safeIndex, true)
            }
        }
    }
}
