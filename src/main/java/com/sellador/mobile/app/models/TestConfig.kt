/*
 * Carries a user's test settings, filled by Gson from the SerializedName keys, and flattens them
 * into an Android Parcel so they can be passed between components. writeToParcel writes the fields
 * in constructor order, and Creator.createFromParcel reads them back in that same order. The two
 * must change together, because the parcel holds no field names.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TestConfig(
    @SerializedName("userId") var userId: String? = null,
    @SerializedName("lastActiveTestId") var lastActiveTestId: String? = null,
    @SerializedName("totalAvailableQuestions") var totalAvailableQuestions: Int? = null,
    @SerializedName("practice") var practice: PracticeMode? = null,
    @SerializedName("exam") var exam: ExamMode? = null,
    @SerializedName("flashCard") var flashCard: FlashCardMode? = null,
    @SerializedName("productSubscriptionInfo") var productSubscriptionInfo: ProductSubscriptionInfo? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestConfig> = Creator()
    }

    class Creator : Parcelable.Creator<TestConfig> {
        /**
         * Each nullable non-string field takes one int marker, followed by its value only when the
         * marker is nonzero: a null totalAvailableQuestions reads one int, while 42 reads two.
         * PracticeMode is rebuilt through the parcelize-generated creator, and the other nested
         * models through their CREATOR fields.
         */
        override fun createFromParcel(parcel: Parcel): TestConfig = TestConfig(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<PracticeMode>().createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ExamMode.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FlashCardMode.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ProductSubscriptionInfo.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<TestConfig?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a marker: 0 for null, 1 when a value follows
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Strings need no marker, since writeString records null itself and readString returns it.
        dest.writeString(this.userId)
        dest.writeString(this.lastActiveTestId)
        if (this.totalAvailableQuestions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(totalAvailableQuestions!!)
        }
        if (practice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Nested models write their fields inline, so each reader must consume exactly what
            // its writer wrote before the next marker is read.
            practice!!.writeToParcel(dest, flags)
        }
        if (exam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            exam!!.writeToParcel(dest, flags)
        }
        if (flashCard == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            flashCard!!.writeToParcel(dest, flags)
        }
        if (this.productSubscriptionInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            productSubscriptionInfo!!.writeToParcel(dest, flags)
        }
    }
}
