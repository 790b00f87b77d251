/*
 * A Parcelable GenericData response that carries a nullable list of CountyItem under the "result"
 * JSON key.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResultCounty(
    @SerializedName("result") var result: ArrayList<CountyItem>? = null
) : GenericData(), Parcelable
