/*
 * Holds string maps per language, filled by Gson from the lang_de, lang_pt, lang_es, lang_fr,
 * lang_en and lang_it keys, and can be passed through a Parcel.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every map defaults to null, so a language missing from the JSON stays null rather than empty.
 */
@Parcelize
data class LangValues(
    // region Properties
    @SerializedName("lang_de")
    var langDe: Map<String, String>? = null,
    @SerializedName("lang_pt")
    var langPt: Map<String, String>? = null,
    @SerializedName("lang_es")
    var langEs: Map<String, String>? = null,
    @SerializedName("lang_fr")
    var langFr: Map<String, String>? = null,
    @SerializedName("lang_en")
    var langEn: Map<String, String>? = null,
    @SerializedName("lang_it")
    var langIt: Map<String, String>? = null,
    //endregion
) : Parcelable
