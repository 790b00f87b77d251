/*
 * A Parcelable GenericData response that carries a single nullable string under the "result" JSON
 * key.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResultGetPromoCode(
    @SerializedName("result") var result: String? = null
) : GenericData(), Parcelable
