/*
 * Stores DeviceType as its ordinal, for example the third constant becomes 2L and reads back as
 * values()[2].
 */
package com.mivodor.android.dilangolibrary.data.sources.local.converters

import android.arch.persistence.room.TypeConverter

import com.mivodor.android.dilangolibrary.data.model.DeviceType

class DeviceTypeConverter {
    @TypeConverter
    fun fromDeviceType(value: Long?): DeviceType? {
        // Reordering or inserting enum constants changes what stored numbers mean, and an
        // out-of-range number throws ArrayIndexOutOfBoundsException.
        return value?.let{ DeviceType.values()[it.toInt()] }
    }

    @TypeConverter
    fun dateDeviceType(date: DeviceType?): Long? {
        return date?.ordinal?.toLong()
    }
}
