/*
 * Holds the three required navigation arguments for the purchase list screen and rebuilds them
 * from a Bundle. fromBundle reads currenProduct, price and strategy in that order and stops at the
 * first key that is absent, has a type that is neither Parcelable nor Serializable, or holds null.
 * Equality and hash use all three values.
 */
package app.ui.listeners2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.models.Product
import java.io.Serializable

class IapListArgs(val strategy: IapStrategy, val price: ResultPriceByCountry, val product: Product) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): IapListArgs {

            // The bundle's class loader is set to this class's loader so stored values of app
            // types can be unmarshalled.
            bundle.classLoader = IapListArgs::class.java.classLoader

            val product: Product?
            val price: ResultPriceByCountry?
            val strategy: IapStrategy?

            if (!bundle.containsKey("currenProduct")) throw IllegalArgumentException("Required argument \"currenProduct\" is missing and does not have an android:defaultValue")
            // The check is on the declared class, so it gives the same answer on every call,
            // whatever the bundle holds.
            if(Parcelable::class.java.isAssignableFrom(Product::class.java) || Serializable::class.java.isAssignableFrom(Product::class.java)) {
                // A value of another type under this key makes the cast throw ClassCastException.
                product = bundle.get("currenProduct") as Product?
            } else throw UnsupportedOperationException("${Product::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            // A key that is present but holds null is rejected here, separately from a missing
            // key.
            if (product == null) throw IllegalArgumentException("Argument \"currenProduct\" is marked as non-null but was passed a null value.")


            if (!bundle.containsKey("price")) throw IllegalArgumentException("Required argument \"price\" is missing and does not have an android:defaultValue")
            if(Parcelable::class.java.isAssignableFrom(ResultPriceByCountry::class.java) || Serializable::class.java.isAssignableFrom(ResultPriceByCountry::class.java)) {
                price = bundle.get("price") as ResultPriceByCountry?
            } else throw UnsupportedOperationException("${ResultPriceByCountry::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            if (price == null) throw IllegalArgumentException("Argument \"price\" is marked as non-null but was passed a null value.")


            if (!bundle.containsKey("strategy")) throw IllegalArgumentException("Required argument \"strategy\" is missing and does not have an android:defaultValue")
            if(Parcelable::class.java.isAssignableFrom(IapStrategy::class.java) || Serializable::class.java.isAssignableFrom(IapStrategy::class.java)) {
                strategy = bundle.get("strategy") as IapStrategy?
            } else throw UnsupportedOperationException("${IapStrategy::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            if (strategy == null) throw IllegalArgumentException("Argument \"strategy\" is marked as non-null but was passed a null value.")


            // The constructor takes strategy, price, product, the reverse of the order the keys
            // are read.
            return IapListArgs(strategy, price, product)
        }
    }

    override fun toString(): String {
        // The text labels the product currenProduct, after the bundle key rather than the property
        // name.
        return "IAPListArgs(currenProduct=$product, price=$price, strategy=$strategy)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IapListArgs) return false

        if (product != other.product) return false
        if (price != other.price) return false
        if (strategy != other.strategy) return false

        return true
    }

    /**
     * Hashes are combined with factor 31 in product, price, strategy order, so args that are equal
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + strategy.hashCode()
        return result
    }
}
