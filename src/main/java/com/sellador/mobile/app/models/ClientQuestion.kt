/*
 * Models a question read from JSON, with its text, type, answer list, solution, explanation,
 * numbering and three score values, every field optional. writeToParcel writes the fields in
 * constructor order, and createFromParcel reads them back in that same order with no keys. Strings
 * and the string list go in directly because Parcel carries their nulls itself. The nullable Int,
 * Boolean and Float fields each get an int presence flag first, so a null field takes one slot and
 * a present one takes two. Adding or reordering a field means changing both methods identically.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClientQuestion(

    @SerializedName("query")
    var query : String? = null,

    @SerializedName("queryType")
    var queryType : String? = null,

    @SerializedName("answers")
    var answers : List<String>? = null,

    @SerializedName("solution")
    var solution : String? = null,

    @SerializedName("explanation")
    var explanation: String? = null,

    @SerializedName("testlet")
    var testlet: String? = null,

    @SerializedName("questionNumber")
    var questionNumber: Int? = null,

    @SerializedName("isMultipleAnswers")
    var isMultipleAnswers: Boolean? = null,

    @SerializedName("number")
    var number: Int? = null,

    @SerializedName("argument")
    var argument: String? = null,

    @SerializedName("point")
    var point: Float? = null,
    @SerializedName("wrong")
    var wrong: Float? = null,
    @SerializedName("unanswer")
    var unanswer: Float? = null,

    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeString(queryType)
        // A null list is written as a marker that createStringArrayList turns back into null.
        parcel.writeStringList(answers)
        parcel.writeString(solution)
        parcel.writeString(explanation)
        parcel.writeString(testlet)
        // Example: questionNumber = 7 writes ints 1, 7; null writes a single 0, and the reader
        // then skips the value read.
        if (questionNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            questionNumber?.let { parcel.writeInt(it) }
        }
        if (isMultipleAnswers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean becomes a second int after the flag, so false is written as 1, 0 and
            // true as 1, 1; the reader maps it back with != 0.
            parcel.writeInt(if(isMultipleAnswers == true) 1 else 0)
        }
        if (number == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            number?.let { parcel.writeInt(it) }
        }
        parcel.writeString(argument)
        // The three score Floats use the same pattern with writeFloat, e.g. point = 2.5 writes int
        // 1 then float 2.5.
        if (point == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            point?.let { parcel.writeFloat(it) }
        }

        if (wrong == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wrong?.let { parcel.writeFloat(it) }
        }
        if (unanswer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            unanswer?.let { parcel.writeFloat(it) }
        }
    }

    companion object CREATOR : Parcelable.Creator<ClientQuestion> {
        override fun createFromParcel(parcel: Parcel): ClientQuestion {
            // Each inline readInt() == 0 check consumes the presence flag before deciding whether
            // to read a value, so these arguments must stay in the exact order writeToParcel used.
            return ClientQuestion(
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ClientQuestion?> {
            return arrayOfNulls(size)
        }
    }


}
