package app.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The page count is fixed when the adapter is built.
 */
class FragmentCountAdapter(fragment: Fragment, @JvmField val itemCount: Int) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = itemCount

}
