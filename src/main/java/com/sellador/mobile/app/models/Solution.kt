package com.sellador.mobile.app.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The user's answer state for one question (an entry of "userSolution"): one flag per answer
 * letter a..o, whether it was answered, and whether the answer was scored correct.
 */
@Parcelize
data class Solution(
    @SerializedName("a") var a: Boolean? = null,
    @SerializedName("b") var b: Boolean? = null,
    @SerializedName("c") var c: Boolean? = null,
    @SerializedName("d") var d: Boolean? = null,
    @SerializedName("e") var e: Boolean? = null,
    @SerializedName("f") var f: Boolean? = null,
    @SerializedName("g") var g: Boolean? = null,
    @SerializedName("h") var h: Boolean? = null,
    @SerializedName("i") var i: Boolean? = null,
    @SerializedName("j") var j: Boolean? = null,
    @SerializedName("k") var k: Boolean? = null,
    @SerializedName("l") var l: Boolean? = null,
    @SerializedName("m") var m: Boolean? = null,
    @SerializedName("n") var n: Boolean? = null,
    @SerializedName("o") var o: Boolean? = null,
    @SerializedName("hasBeenAnswered") var hasBeenAnswered: Boolean? = null,
    @SerializedName("correct") var correct: Boolean? = null,
    @SerializedName("isChanged") var isChanged: Boolean? = null,
) : Parcelable {

    /** The same value as correct, under the name the screens read. */
    var isCorrect: Boolean?
        get() = correct
        @JvmName("setIsCorrect") set(value) { correct = value }

    /** How many letters are selected. */
    fun selectedLetterCount(): Int = listOf(a, b, c, d, e, f, g, h, i, j, k, l, m, n, o).count { it == true }
}
