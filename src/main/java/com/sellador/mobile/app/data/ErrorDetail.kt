package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

/** Where an API error happened: the call's name and, when known, the product and test. */
data class ErrorDetail(val productId: String?, val testId: String?, val apiName: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(testId)
        parcel.writeString(apiName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ErrorDetail> {
        override fun createFromParcel(parcel: Parcel) =
            ErrorDetail(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ErrorDetail>(size)
    }
}
