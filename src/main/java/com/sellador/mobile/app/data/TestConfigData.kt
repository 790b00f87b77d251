/*
 * Wraps a test configuration and a vote response, both optional, in a GenericData response and
 * makes the pair Parcelable. writeToParcel and CREATOR.createFromParcel must mirror each other:
 * result goes first and vote second, each behind its own presence int.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.VoteResponse
import com.google.gson.annotations.SerializedName

data class TestConfigData(
    @SerializedName("result") var result: TestConfig? = null,
    @SerializedName("vote") var vote:VoteResponse? = null

): GenericData(), Parcelable {

    // Each nested object is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = this.result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
        val vote = this.vote
        if (vote == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vote.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TestConfigData> {
        override fun createFromParcel(parcel: Parcel): TestConfigData {
            // Reads follow the exact write order. A present result is read in full before the vote
            // flag is read, so swapping the two arguments would misalign the stream.
            return TestConfigData(
                if (parcel.readInt() == 0) null else TestConfig.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) VoteResponse.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<TestConfigData?> {
            return arrayOfNulls(size)
        }
    }

}
