/*
 * Carries the state of one test run, filled from JSON by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. The full question and solution lists live in
 * questionsAll and userSolutionAll, and the transient questions and userSolution properties fall
 * back to them whenever they are null or empty. writeToParcel and CREATOR.createFromParcel share
 * one byte layout and must stay in the same field order. The transient properties and the allIndex
 * cache are not written to the Parcel, so they are lost on restore.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The generated equals, hashCode and copy use only these constructor properties, so a copy starts
 * with empty questions, userSolution, topicsFilter and allIndex.
 */
data class RunningTestClientView(
    @SerializedName("test") var test: TestInfo? = null,
    @SerializedName("index") var index: Int? = null,
    @SerializedName("startDate") var startDate: Long? = null,
    @SerializedName("stopDate") var stopDate: Long? = null,
    @SerializedName("timeToFinish") var timeToFinish: Long? = null,
    @SerializedName("markedQuestions") var markedQuestions: MutableList<Int>? = null,
    @SerializedName("hideSolution") var hideSolution: Boolean? = null,
    @SerializedName("failure") var failure: Boolean? = null,
    @SerializedName("nRightQuestion") var nRightQuestion: Int? = null,
    @SerializedName("nQuestion") var nQuestion: Int? = null,
    @SerializedName("passingScorePer") var passingScorePer: Int? = null,
    @SerializedName("pause") var pause: Boolean? = null,
    @SerializedName("submittedResult") var submittedResult: Boolean? = null,
    @SerializedName("userSolution") var userSolutionAll: MutableList<Solution>? = null,
    @SerializedName("questions") var questionsAll: MutableList<ClientQuestion>? = null,
    @SerializedName("productSubscriptionInfo") var productSubscriptionInfo: ProductSubscriptionInfo? = null,
    @SerializedName("cryptVersion") var cryptVersion: String? = null,
) : Parcelable {

    /**
     * The getter falls back to questionsAll when the field is null or empty. For example, setting
     * an emptyList() here still makes reads return the full questionsAll. Only a non-empty list
     * overrides it.
     */
    @Transient
    var questions: MutableList<ClientQuestion>? = null
        get() = if (field.isNullOrEmpty()) {
            questionsAll
        } else {
            field
        }

    /**
     * Same fallback as questions: a null or empty value makes reads return userSolutionAll.
     */
    @Transient
    var userSolution: MutableList<Solution>? = null
        get() = if (field.isNullOrEmpty()) {
            userSolutionAll
        } else {
            field
        }

    /**
     * Keyed by ClientQuestion, so lookups depend on that type's equals and hashCode. If two equal
     * questions appear, the later position overwrites the earlier one.
     */
    @Transient
    val allIndex = HashMap<ClientQuestion, Int>()

    @Transient
    var topicsFilter: List<String> = emptyList()


    /**
     * Ritorna l'indice originale di una domanda
     */
    fun retriveOrigIndex(item: ClientQuestion): Int {
        // The cache is filled only on the first call that finds it empty. Later changes to
        // questionsAll are not picked up. If questionsAll is null or empty, the map stays empty
        // and each call tries again.
        if (allIndex.isEmpty()) {
            questionsAll?.forEachIndexed { index, question ->
                allIndex[question] = index
            }
        }
        // A question that is not found yields 0, the same value as the first question, so a caller
        // cannot tell the two apart.
        return allIndex[item] ?: 0
    }

    /**
     * Lists only the constructor properties, so the transient filter and list overrides do not
     * appear.
     */
    override fun toString(): String {
        return "RunningTestClientView(test=$test, index=$index, startDate=$startDate, stopDate=$stopDate, timeToFinish=$timeToFinish, markedQuestions=$markedQuestions, hideSolution=$hideSolution, failure=$failure, nRightQuestion=$nRightQuestion, nQuestion=$nQuestion, passingScorePer=$passingScorePer, pause=$pause, submittedResult=$submittedResult, userSolutionAll=$userSolutionAll, questionsAll=$questionsAll, productSubscriptionInfo=$productSubscriptionInfo, cryptVersion=$cryptVersion)"
    }


    /**
     * Each nullable field is written as an int flag (0 for absent, 1 for present), followed by its
     * value when present. Lists are written as their size and then each element, and Booleans as 1
     * or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (test == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested objects write themselves inline, so the reader must call the matching CREATOR
            // at this exact position.
            test!!.writeToParcel(parcel, flags)
        }
        if (index == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(index!!)
        }
        if (startDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startDate!!)
        }
        if (stopDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(stopDate!!)
        }
        if (timeToFinish == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timeToFinish!!)
        }
        if (markedQuestions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many ints to read.
            parcel.writeInt(markedQuestions!!.size)
            markedQuestions!!.forEach {
                parcel.writeInt(it)
            }
        }
        if (hideSolution == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hideSolution!!) 1 else 0)
        }
        if (failure == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (failure!!) 1 else 0)
        }
        if (nRightQuestion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nRightQuestion!!)
        }
        if (nQuestion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nQuestion!!)
        }
        if (passingScorePer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(passingScorePer!!)
        }
        if (pause == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (pause!!) 1 else 0)
        }
        if (submittedResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (submittedResult!!) 1 else 0)
        }
        if (userSolutionAll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userSolutionAll!!.size)
            userSolutionAll!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (questionsAll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(questionsAll!!.size)
            questionsAll!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (productSubscriptionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            productSubscriptionInfo!!.writeToParcel(parcel, flags)
        }
        // writeString encodes null itself, so this field needs no presence flag.
        parcel.writeString(cryptVersion)
    }

    /**
     * No special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up for a
     * Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<RunningTestClientView> {
        override fun createFromParcel(parcel: Parcel): RunningTestClientView {
            // Arguments are positional and read in the same order writeToParcel writes them.
            // Moving a field on one side only shifts every later read.
            return RunningTestClientView(
                if (parcel.readInt() != 0) {
                    TestInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) {
                    // The size is read once, then the lambda runs that many times in order. For
                    // example, flag 1, size 2, then 4 and 7 gives [4, 7].
                    MutableList(parcel.readInt()) {
                        parcel.readInt()
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) {
                    // The Solution creator comes from kotlinx.parcelize's reified
                    // parcelableCreator rather than a hand-written CREATOR, matching how
                    // writeToParcel serializes each Solution.
                    MutableList(parcel.readInt()) {
                        kotlinx.parcelize.parcelableCreator<Solution>().createFromParcel(parcel)
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // Each ClientQuestion is read back through its own CREATOR in the order it was
                    // written.
                    MutableList(parcel.readInt()) { ClientQuestion.CREATOR.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    ProductSubscriptionInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readString(),
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * array unparcelling.
         */
        override fun newArray(size: Int): Array<RunningTestClientView?> {
            return arrayOfNulls(size)
        }
    }
}
