package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One entry of the country list (GET i18n/country-languages): the name shown in the country
 * dropdown, the country code and the country's language code.
 */
@Parcelize
data class CountyItem(
    @SerializedName("name") var name: String? = null,
    @SerializedName("country") var country: String? = null,
    @SerializedName("language") var language: String? = null,
) : Parcelable
