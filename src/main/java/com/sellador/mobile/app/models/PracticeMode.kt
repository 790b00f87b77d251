package com.sellador.mobile.app.models

import android.os.Parcelable
import b8.b_2
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so a missing value stays null rather than false or zero.
 * Parcelize writes the constructor properties, so new fields go there.
 */
@Parcelize
data class PracticeMode(
    @field:b_2("random")
    var random: Boolean? = null,
    @field:b_2("numTest")
    var numTest: ConstrainedInt? = null,
    @field:b_2("numQuestions")
    var numQuestions: ConstrainedInt? = null,
    @field:b_2("successRate")
    var successRate: ConstrainedInt? = null,
    @field:b_2("time")
    var time: ConstrainedInt? = null,
    @field:b_2("isConfigured")
    var isConfigured: Boolean? = null,
    @field:b_2("lastActiveTestId")
    var lastActiveTestId: String? = null,
    @field:b_2("seed")
    var seed: Int? = null,
    @field:b_2("topics")
    var topics: List<Topic>? = null
) : Parcelable
