/*
 * Navigation argument holder with one required purchase type string, rebuilt from a Bundle by
 * fromBundle. fromBundle throws IllegalArgumentException when the key is absent or holds null.
 */
package app.ui.listeners2

import android.os.Bundle
import androidx.navigation.NavArgs

data class IapMoreArgs(
    val purchaseType: String
) : NavArgs {
    override fun toString(): String = "IAPMoreArgs(purchaseType=$purchaseType)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IapMoreArgs {
            bundle.classLoader = IapMoreArgs::class.java.classLoader
            val __purchaseType : String?
            if (bundle.containsKey("purchaseType")) {
                __purchaseType = bundle.getString("purchaseType")
                if (__purchaseType == null) {
                    throw IllegalArgumentException("Argument \"purchaseType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"purchaseType\" is missing and does not have an android:defaultValue")
            }
            return IapMoreArgs(__purchaseType)
        }
    }
}
