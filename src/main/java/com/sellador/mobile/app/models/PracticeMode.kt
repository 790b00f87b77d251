/*
 * Carries practice-mode settings that Gson parses from JSON and that Android passes between
 * components as a Parcelable. Every property defaults to null, so a key missing from the JSON
 * leaves its property null.
 */
package com.sellador.mobile.app.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PracticeMode(
    @field:SerializedName("random")
    var random: Boolean? = null,
    @field:SerializedName("numTest")
    var numTest: ConstrainedInt? = null,
    @field:SerializedName("numQuestions")
    var numQuestions: ConstrainedInt? = null,
    @field:SerializedName("successRate")
    var successRate: ConstrainedInt? = null,
    @field:SerializedName("time")
    var time: ConstrainedInt? = null,
    @field:SerializedName("isConfigured")
    var isConfigured: Boolean? = null,
    @field:SerializedName("lastActiveTestId")
    var lastActiveTestId: String? = null,
    @field:SerializedName("seed")
    var seed: Int? = null,
    @field:SerializedName("topics")
    var topics: List<Topic>? = null
) : Parcelable
