/*
 * Holds an enabled flag and a title, read from JSON by Gson and passed between Android components
 * as a Parcelable.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class IapMoreItem(@SerializedName("enabled") val enabled: Boolean, @SerializedName("title") var title: String) :
    Parcelable
