package app.adapters

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.listeners2.QuestionFragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The page count is fixed when the adapter is built.
 */
class FragmentCountAdapter(fragment: Fragment, @JvmField val itemCount: Int) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = itemCount

    /** Page `position` is the question at that index of the running test's question list. */
    override fun createFragment(position: Int): Fragment =
        QuestionFragment().apply { arguments = bundleOf("position" to position) }

}
