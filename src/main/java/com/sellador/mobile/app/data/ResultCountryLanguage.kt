/*
 * A Parcelable GenericData response whose "result" JSON key maps string keys to CountryLanguage
 * entries. The map is null until set.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResultCountryLanguage(
    @SerializedName("result") var result: HashMap<String, CountryLanguage>? = null
) : GenericData(), Parcelable
