/*
 * Describes the navigation action that carries one purchase type string as its only argument;
 * navigation reads the action id and argument bundle from it.
 */
package app.ui.listeners2

import android.os.Bundle
import androidx.navigation.NavDirections
import com.easyquizzz.mobile.app.R

class ActionIapListToIapMore(val purchaseType: String) : NavDirections {

    /**
     * The bundle key must match the argument name the destination reads back.
     */
    override fun getArguments() = Bundle().also {
        it.putString("purchaseType", purchaseType)
    }

    override fun getActionId() = R.id.action_IAPList_to_IAPMore

    override fun toString(): String {
        return "ActionIAPListToIAPMore(purchaseType=$purchaseType)"
    }

    /**
     * Two actions are equal exactly when their purchase types are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionIapListToIapMore) return false

        if (purchaseType != other.purchaseType) return false

        return true
    }

    override fun hashCode(): Int {
        return purchaseType.hashCode()
    }
}
