package navigation

import androidx.navigation.NavController

/** Moves a screen's navigation graph along one of its actions. */
object NavigationHelper {
    @JvmStatic fun navigate(actionId: Int, navController: NavController) = navController.navigate(actionId)
}
