/*
 * Room data access for products kept offline per tenant, and for the tests queued under each
 * product. The abstract members are Room queries, and the open methods combine them. A product row
 * is found by tenant, productId and testMode, and its generated id is the offlineProductdId that
 * links its test rows. upsertTest writes a product and its queue of tests, updateTest then
 * rewrites one test's data and syncstatus, and clearOfflineProduct removes a product together with
 * its tests.
 */
package com.sellador.mobile.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.VoteResponse

@Dao
abstract class OfflineProductDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract
    fun upsertOfflineProduct(product: OfflineProduct):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract
    fun upsertOfflineProductTest(test: OfflineProductTest)

    @Update
    abstract
    fun updateOfflineProduct(product: OfflineProduct)

    @Update
    abstract
    fun updateOfflineProductTest(test: OfflineProductTest)

    @Query("DELETE FROM OfflineProductTest WHERE offlineProductdId=:id")
    abstract
    fun deleteOfflineProductTest(id: Long)

    @Query("DELETE FROM OfflineProduct WHERE id=:id")
    abstract
    fun deleteOfflineProduct(id: Long)

    @Query("SELECT id FROM OfflineProduct WHERE productId=:productId and tenant=:tenant and testMode=:testMode")
    abstract
    fun getOfflineProductDbId(tenant:String, productId: String, testMode:String):Long?

    @Query("SELECT * FROM OfflineProduct WHERE productId=:productId and tenant=:tenant")
    abstract
    /**
     * Not filtered by testMode, so a product stored in several modes returns one row per mode.
     */
    fun getOfflineProducts(tenant:String, productId: String):List<OfflineProduct>?

    @Query("SELECT * FROM OfflineProductTest WHERE offlineProductdId=:id")
    abstract
    fun getOfflineProductTests(id:Long):List<OfflineProductTest>

    /**
     * Keeps tests whose syncstatus is anything but 2, lowest status first.
     */
    @Query("SELECT * FROM OfflineProductTest WHERE offlineProductdId=:id and not syncstatus=2 order by syncstatus")
    abstract
    fun getUploadFailOfflineProductTest(id:Long):List<OfflineProductTest>?

    @Query("SELECT * FROM OfflineProductTest WHERE tenant=:tenant and testId=:testId order by syncstatus")
    abstract
    /**
     * Matches across all products of the tenant; when several rows match, Room returns the first,
     * which is the one with the lowest syncstatus.
     */
    fun getOfflineProductTest(tenant:String, testId:String): OfflineProductTest?

    @Query("SELECT * FROM OfflineProduct where tenant=:tenant")
    abstract
    fun getAllOfflineProductInDb(tenant:String):List<OfflineProduct>

    open fun clearOfflineProduct(tenant:String, productId: String, mode: TestMode) {

       val id = getOfflineProductDbId(tenant,productId, mode.value)
       // When no row exists for this mode nothing is deleted, and rows stored under other modes
       // are left alone.
       if(id != null) {
           deleteOfflineProduct(id)
           deleteOfflineProductTest(id)
       }
    }

    open fun getUploadFailTests(tenant:String, productId: String):List<OfflineProductTest>
    {
        val products = getOfflineProducts(tenant,productId)?: emptyList()

        // Only the first returned row's tests are read, so with rows for two modes the failed
        // tests of the other mode are not included.
        val product = products.firstOrNull()

        var result:List<OfflineProductTest> = ArrayList()
        if(product != null)
            result = getUploadFailOfflineProductTest(product.id)?: emptyList()

        return result
    }
    open fun loadConfig(tenant:String, productId: String): Pair<TestConfig,VoteResponse?>? {
        var result: Pair<TestConfig,VoteResponse?>? =  null
        val  products = getOfflineProducts(tenant,productId)
        // Null when nothing is stored or its config can't be read. Otherwise config and vote come
        // from the first row only.
        if (products != null && !products.isEmpty()) {
            val config = products[0].readConfigItem()
            val vote = products[0].readVote()
            // A stored config without a vote still gives a pair whose second value is null.
            if (config != null) result =  Pair(config, vote)
        }
        return result
    }

    open fun updateConfig(tenant:String, productId: String, config: TestConfig, vote:VoteResponse?)
    {
        val products = getOfflineProducts(tenant,productId)
        if(products !== null) {
            // Every mode's row gets the same config and vote, though loadConfig reads back only
            // the first row.
            for (product in products) {
                product.writeConfigItem(config)
                product.writeVote(vote)
                updateOfflineProduct(product)
            }
        }
    }

    /**
     * Returns true when no row existed for this tenant, product and mode. data.result must be
     * non-null and every queued test needs a testId and testName, or the non-null assertions
     * throw.
     */
    open fun upsertTest(data: TestConfigData, tenant:String, productId: String,
                   mode: TestMode, testsInQueue: List<RunningTestClientView>?):Boolean
    {
        var newProduct: Boolean = false
        // check if the product has been inserted into db.
        val offlineProductdId =  getOfflineProductDbId(tenant, productId, mode.value)
        if(offlineProductdId === null) {
            newProduct = true
            // insert product
        }
        else
        {
            newProduct = false
            // update product
        }
        // do upsert data.
        val dbProduct = OfflineProduct(0,tenant,productId,mode.value)
        dbProduct.writeConfigItem(data.result!!)
        dbProduct.writeVote(data.vote)
        if(offlineProductdId === null) {
            dbProduct.id = upsertOfflineProduct(dbProduct)
        }
        else
        {
            dbProduct.id = offlineProductdId
            // Giving the new row the stored id makes the REPLACE strategy overwrite that row
            // rather than add a second one.
            upsertOfflineProduct(dbProduct)
        }

        testsInQueue?.forEach {
            // Tests start at syncstatus 0; one already stored under the same product id and testId
            // is replaced, since those two columns form the primary key.
            val offlineTest = OfflineProductTest(dbProduct.id,
                it.test?.testId!!, tenant, mode.value, it.test?.testName!!, syncstatus = 0)
            offlineTest.writeItem(it)
            upsertOfflineProductTest(offlineTest)
        }

        return newProduct
     }

    fun updateTest(tenant: String, item:RunningTestClientView, syncstatus: Int)
    {
        // Items without a testId return early, and an unknown testId changes nothing.
        val testId = item.test?.testId ?: return
        val test = getOfflineProductTest(tenant, testId)
        if(test != null) {
            test.writeItem(item)
            test.syncstatus = syncstatus

            updateOfflineProductTest(test)
        }
    }
}
