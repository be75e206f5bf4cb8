/*
 * Converts between Date and epoch-millisecond Long so Room can store dates; a null on either side
 * maps to null.
 */
package com.mivodor.android.dilangolibrary.data.sources.local.converters

import android.arch.persistence.room.TypeConverter

import java.util.Date

class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
