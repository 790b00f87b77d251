/*
 * Holds the outcome fields shared by server calls, such as the success flag, message, HTTP code,
 * request status and error detail, and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must stay in step: each field is written and then
 * read back in one fixed order. Any field that is added, removed or reordered therefore needs the
 * same change in both places.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class GenericData(
    @SerializedName("success")
    open var success: Boolean = false,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("code")
    var code: String? = null,
    @Transient
    var error_throwable: Throwable? = null,
    @SerializedName("http_code")
    var http_code: Int? = 0,
    @SerializedName("connectionError")
    open var connectionError: Boolean = false,
    @SerializedName("error_description")
    var error_description: String? = null,
    @SerializedName("request_status")
    var request_status: RequestStatus = RequestStatus.NONE,
    @SerializedName("cache_version")
    open var cacheVersion: Boolean = false,
    @SerializedName("errorDetail")
    open var errorDetail: ErrorDetail? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
        parcel.writeString(code)
        parcel.writeSerializable(error_throwable)
        // Nullable values are written as a presence flag followed by the value
        val httpCode = http_code
        // A null code writes only the 0 flag, so it reads back as null rather than as the default
        // 0.
        if (httpCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(httpCode)
        }
        parcel.writeInt(if (connectionError) 1 else 0)
        parcel.writeString(error_description)
        // The status travels as its constant name and is rebuilt with valueOf, so the reading side
        // must have a constant with that same name.
        parcel.writeString(request_status.name)
        parcel.writeInt(if (cacheVersion) 1 else 0)
        val detail = errorDetail
        if (detail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // ErrorDetail writes its own fields inline here, and the reader rebuilds it with
            // ErrorDetail.CREATOR right after the flag.
            detail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenericData> {
        override fun createFromParcel(parcel: Parcel): GenericData {
            return GenericData(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Throwable?,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                RequestStatus.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) ErrorDetail.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<GenericData?> {
            return arrayOfNulls(size)
        }
    }


}
