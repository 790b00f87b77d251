/*
 * Carries a product record with a date, product identifiers and names, category labels, a catalog
 * URL and lookup figures, filled by Gson from the listed JSON keys and passed between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order. A change to either side must be
 * mirrored in the other, or every later field is read from the wrong position. Dates travel as
 * Serializable objects, strings directly, and nullable ints with a presence flag.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

data class EndDate(
    @SerializedName("date")
    var date: Date? = null,
    @SerializedName("productId")
    var productId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("vendorCode")
    var vendorCode: String? = null,
    @SerializedName("productCode")
    var productCode: String? = null,
    @SerializedName("country")
    var country: String? = null,
    @SerializedName("superCategory")
    var superCategory: String? = null,
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("purchaseType")
    var purchaseType: String? = null,
    @SerializedName("taxonomyCatalogUrl")
    var taxonomyCatalogUrl: String? = null,
    @SerializedName("lookup_last_update")
    var lookup_last_update: Date? = null,
    @SerializedName("lookup_number_cats")
    var lookup_number_cats: Int? = null,
    @SerializedName("lookup_number_prods")
    var lookup_number_prods: Int? = null,
    @SerializedName("lookup_number_questions")
    var lookup_number_questions: String? = null
): Parcelable {

    // Nullable ints are written as a presence flag (0 or 1) followed by the value when present
    override fun writeToParcel(out: Parcel, flags: Int) = with (out) {
        // Parcel.writeSerializable accepts null and readSerializable returns it, so the cast to
        // Date? on the read side covers both cases.
        writeSerializable(date)
        // writeString also accepts null and readString restores it, so the string fields need no
        // presence flag.
        writeString(productId)
        writeString(name)
        writeString(vendorCode)
        writeString(productCode)
        writeString(country)
        writeString(superCategory)
        writeString(category)
        writeString(purchaseType)
        writeString(taxonomyCatalogUrl)
        writeSerializable(lookup_last_update)
        // Inside with(out) the receiver is the Parcel, so the label names the EndDate property;
        // the local copy allows the smart cast to Int.
        val lookup_number_cats = this@EndDate.lookup_number_cats
        if (lookup_number_cats == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(lookup_number_cats)
        }
        val lookup_number_prods = this@EndDate.lookup_number_prods
        if (lookup_number_prods == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(lookup_number_prods)
        }
        // This field is a String, unlike the two counts above, so it goes through writeString
        // rather than the flag scheme.
        writeString(lookup_number_questions)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EndDate> {
        override fun createFromParcel(parcel: Parcel): EndDate {
            // The arguments are evaluated in the order written here, so this list must keep the
            // same order as writeToParcel even though the arguments are named.
            return EndDate(
                date = parcel.readSerializable() as Date?,
                productId = parcel.readString(),
                name = parcel.readString(),
                vendorCode = parcel.readString(),
                productCode = parcel.readString(),
                country = parcel.readString(),
                superCategory = parcel.readString(),
                category = parcel.readString(),
                purchaseType = parcel.readString(),
                taxonomyCatalogUrl = parcel.readString(),
                lookup_last_update = parcel.readSerializable() as Date?,
                lookup_number_cats = if (parcel.readInt() == 0) null else parcel.readInt(),
                lookup_number_prods = if (parcel.readInt() == 0) null else parcel.readInt(),
                lookup_number_questions = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EndDate?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EndDate> = Creator()
    }
}
