/*
 * A Parcelable record of push registration fields (registration id, device id, user email and user
 * id) with Gson JSON key names. Every field is nullable and defaults to null.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PushRegData(
    @SerializedName("registrationId") var registrationId: String? = null,
    @SerializedName("deviceId") var deviceId: String? = null,
    @SerializedName("userEmail") var userEmail: String? = null,
    @SerializedName("userId") var userId: String? = null
) : Parcelable
