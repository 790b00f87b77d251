/*
 * Room entity for one queued test, keyed by its product row id and testId, and deleted along with
 * its parent OfflineProduct through the cascading foreign key. The test itself is kept as Gson
 * JSON in test_json, which writeItem fills and readItem parses back.
 */
package com.sellador.mobile.app.data

import androidx.room.Entity
import androidx.room.ForeignKey
import com.sellador.mobile.app.models.RunningTestClientView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

@Entity(primaryKeys = arrayOf("offlineProductdId", "testId"),
    foreignKeys = arrayOf(ForeignKey(entity = OfflineProduct::class,
    parentColumns = arrayOf("id"),
    childColumns = arrayOf("offlineProductdId"),
    onDelete = ForeignKey.CASCADE)))
data class OfflineProductTest(var offlineProductdId:Long, var testId:String, var tenant:String, var testMode: String,
                              var testName: String, var test_json: String? = null, var syncstatus:Int, var createdAt: Date = Date()){
    fun readItem():RunningTestClientView? {
        // Null or blank JSON reads back as null rather than being parsed.
        return if(test_json.isNullOrBlank()) {
            null
        } else {
            Gson().fromJson(test_json!!, object : TypeToken<RunningTestClientView>() {}.type)
        }
    }

    fun writeItem(item:RunningTestClientView) {
        test_json = Gson().toJson(item)
    }
}
