/*
 * Builds the Room database by hand instead of through a builder. It assembles a
 * DatabaseConfiguration, picks the journal mode from the device's RAM class, loads the generated
 * "_Impl" subclass by name through reflection, and calls init with the configuration. getInstance
 * guards this with double-checked locking on a volatile field, so one instance is built and then
 * shared by all callers.
 */
package com.sellador.mobile.app.data

import android.app.ActivityManager
import android.content.Context
import com.sellador.mobile.app.App
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.util.concurrent.Executor

abstract class AppDatabase : RoomDatabase() {
    abstract fun getOfflineProductDao(): OfflineProductDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: App): AppDatabase {
            // The first read skips the lock once the database exists. The second read inside
            // synchronized stops a thread that lost the race from building a second instance.
            // @Volatile makes the finished write visible to other threads.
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
            val container = RoomDatabase.MigrationContainer()
            // This is checked before the executor, factory and config are made, so a missing
            // context fails with a clear message.
            if (applicationContext == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            // This one IO executor serves as both the query executor and the transaction executor
            // in the config below.
            val executor: Executor = ArchTaskExecutor.getIOThreadExecutor()
            val factory = FrameworkSQLiteOpenHelperFactory()
            val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            // Journal mode: write-ahead logging unless the device is low on RAM
            val config = DatabaseConfiguration(applicationContext, "app_db_v1_001.db", factory, container, null, false,
                if (activityManager != null && !activityManager.isLowRamDevice) JournalMode.WRITE_AHEAD_LOGGING else JournalMode.TRUNCATE,
                executor, executor, false, true, false, null)
            // The package name is empty only for classes in the default package, which is the case
            // the empty checks below cover.
            val name = AppDatabase::class.java.getPackage().name
            val canonicalName = AppDatabase::class.java.canonicalName
            // Example: AppDatabase in package com.sellador.mobile.app.data gives
            // "AppDatabase_Impl". A nested class A.B would give "A_B_Impl".
            val implName = (if (name.isNotEmpty()) canonicalName.substring(name.length + 1) else canonicalName)
                .replace('.', '_') + "_Impl"
            val instance = try {
                // Passing true runs the class's static initializers while loading it, and
                // AppDatabase's own class loader is used so the generated class is found next to
                // it.
                Class.forName(if (name.isEmpty()) implName else "$name.$implName", true,
                    AppDatabase::class.java.classLoader).newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("cannot find implementation for ${AppDatabase::class.java.canonicalName}. $implName does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor${AppDatabase::class.java.canonicalName}")
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of ${AppDatabase::class.java.canonicalName}")
            }
            val database = instance as AppDatabase
            // The reflective instance has no open helper or configuration until init runs, so this
            // must come before any DAO is used.
            database.init(config)
            return database
        }
    }
}
