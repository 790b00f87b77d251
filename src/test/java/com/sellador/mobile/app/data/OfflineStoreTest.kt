/*
 * Stores a practice test through the offline DAO, then saves it again as if answered without a
 * connection. The checks confirm that the second save lists the test among those not yet uploaded,
 * carrying its new index, and that the stored config is kept.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.TestInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Server.io

@RunWith(RobolectricTestRunner::class)
class OfflineStoreTest {

    @Test
    fun storedTestKeepsItsAnswersAndSyncStatus() {
        val dao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
        val test = RunningTestClientView(test = TestInfo(testId = "p1-t1", testName = "Test 1"), index = 0)
        io { dao.upsertTest(TestConfigData(TestConfig(lastActiveTestId = "p1-t1")), "demo", "p1", TestMode.practice, listOf(test)) }
        // A first upsert leaves nothing waiting for upload.
        assertTrue(io { dao.getUploadFailTests("demo", "p1") }.isEmpty())

        // answered offline: the new state is kept and marked as not saved on the server
        test.index = 3
        io { dao.updateTest("demo", test, 1) }
        // Only the updated test comes back, with index 3 instead of the 0 it was stored with.
        val unsynced = io { dao.getUploadFailTests("demo", "p1") }
        assertEquals(listOf("p1-t1"), unsynced.map { it.testId })
        assertEquals(3, unsynced[0].readItem()?.index)
        assertEquals("p1-t1", io { dao.loadConfig("demo", "p1") }?.first?.lastActiveTestId)
    }
}
