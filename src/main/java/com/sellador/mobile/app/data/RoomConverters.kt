/*
 * Converts between Date and epoch milliseconds for Room; a null on either side stays null.
 */
package com.sellador.mobile.app.data

import androidx.room.TypeConverter
import java.util.Date

class RoomConverters {
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
