/*
 * Keeps a product's test config and vote as JSON text, converting them to and from TestConfig and
 * VoteResponse with Gson on each read or write.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.VoteResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class OfflineProduct(
    var id: Long = 0,
    var tenant: String,
    var productId: String,
    var testMode: String,
    var config_json: String? = null,
    var vote_json: String? = null
) {
    /**
     * Returns null for a null or blank string; malformed JSON makes Gson throw instead.
     */
    fun readConfigItem(): TestConfig? {
        config_json?.let {
            if (!it.isBlank()) {
                return Gson().fromJson<TestConfig>(
                    it,
                    object : TypeToken<TestConfig>() {}.type
                )
            }
        }
        return null
    }

    fun readVote(): VoteResponse? {
        vote_json?.let {
            if (!it.isBlank()) {
                return Gson().fromJson<VoteResponse>(
                    it,
                    object : TypeToken<VoteResponse>() {}.type
                )
            }
        }
        return null
    }

    fun writeConfigItem(item: TestConfig) {
        config_json = Gson().toJson(item)
    }

    /**
     * A null response is ignored, leaving any earlier vote_json in place.
     */
    fun writeVote(response: VoteResponse?) {
        response?.let {
            vote_json = Gson().toJson(it)
        }
    }
}
