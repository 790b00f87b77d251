package com.sellador.mobile.app.data

import android.app.ActivityManager
import android.content.Context
import com.sellador.mobile.app.App
import app.listeners.r_2
import java.util.concurrent.Executor

/**
 * Shared database whose concrete class is found by name at runtime.
 */
abstract class AppDatabase : r_2() {
    abstract fun getOfflineProductDao(): OfflineProductDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: App): AppDatabase {
            // @Volatile makes a built instance visible to all threads. The second check inside
            // synchronized stops two callers from building it twice.
            return INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Creates the database by loading its generated `_Impl` class.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            val applicationContext = context.applicationContext
            val container = r_2.b_2()
            // Fails fast when there is no application context to open the database with.
            if (applicationContext == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            val executor: Executor = m.a_2.c
            val factory = o1.c_2()
            val systemService = applicationContext.getSystemService("activity") as ActivityManager?
            // Journal mode: 3 unless the device is low on RAM
            val config = j1.e(applicationContext, "app_db_v1_001.db", factory, container,
                if (systemService != null && !systemService.isLowRamDevice) 3 else 2,
                executor, executor, false, true)
            val name = AppDatabase::class.java.getPackage().name
            val canonicalName = AppDatabase::class.java.canonicalName
            // Example: AppDatabase in package com.sellador.mobile.app.data gives
            // "AppDatabase_Impl". A nested class A.B would give "A_B_Impl".
            val implName = (if (name.isNotEmpty()) canonicalName.substring(name.length + 1) else canonicalName)
                .replace('.', '_') + "_Impl"
            // Loader failures are rethrown as RuntimeException naming the expected class.
            val instance = try {
                Class.forName(if (name.isEmpty()) implName else "$name.$implName", true,
                    AppDatabase::class.java.classLoader).newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("cannot find implementation for ${AppDatabase::class.java.canonicalName}. $implName does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor${AppDatabase::class.java.canonicalName}")
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of ${AppDatabase::class.java.canonicalName}")
            }
            val database = instance as r_2
            // init(config) runs before the instance is returned, so callers only ever see a
            // configured database.
            database.init(config)
            return database as AppDatabase
        }
    }
}
