/*
 * Holds four optional text fields that Gson fills from the JSON keys named in the annotations, and
 * lets Android pass the object between components as a Parcel. writeToParcel and the private
 * Parcel constructor must use the same field order (type, name, description, price), because a
 * Parcel is read back strictly in sequence.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class JsonLd(

    @field:SerializedName("type")
    var type: String? = null,

    @field:SerializedName("name")
    var name: String? = null,

    @field:SerializedName("description")
    var description: String? = null,

    @field:SerializedName("price")
    var price: String? = null

) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * when recreating the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<JsonLd> = object : Parcelable.Creator<JsonLd> {
            override fun createFromParcel(source: Parcel): JsonLd = JsonLd(source)
            override fun newArray(size: Int): Array<JsonLd?> = arrayOfNulls(size)
        }
    }

    private constructor(`in`: Parcel) : this(
        type = `in`.readString(),
        name = `in`.readString(),
        description = `in`.readString(),
        price = `in`.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.name)
        dest.writeString(this.description)
        dest.writeString(this.price)
    }
}
