package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The language settings of one country (a value of the map from GET i18n/country-languages-web):
 * its language code and, in cq, the super-category that the "CQ" site covers for that country.
 */
@Parcelize
data class CountryLanguage(
    @SerializedName("language") var language: String? = null,
    @SerializedName("cq") var cq: Cq? = null,
) : Parcelable {

    @Parcelize
    data class Cq(@SerializedName("superCategory") var superCategory: String? = null) : Parcelable
}
