package navhost

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The navigation controller of the graph that hosts a fragment. */
object FragmentArgsHelper {
    @JvmStatic fun argsOf(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
    @JvmStatic fun args(fragment: Fragment): NavController = argsOf(fragment)
    @JvmStatic fun createArguments(fragment: Fragment): NavController = argsOf(fragment)
}
