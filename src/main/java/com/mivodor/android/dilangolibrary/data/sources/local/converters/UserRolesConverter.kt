/*
 * Stores UserRoles by ordinal as a Long and rebuilds it by index, so stored rows depend on the
 * enum's constant order.
 */
package com.mivodor.android.dilangolibrary.data.sources.local.converters

import android.arch.persistence.room.TypeConverter

import com.mivodor.android.dilangolibrary.data.model.UserRoles

class UserRolesConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): UserRoles? {
        return value?.let{ UserRoles.values()[it.toInt()] }
    }

    @TypeConverter
    fun dateToTimestamp(date: UserRoles?): Long? {
        return date?.ordinal?.toLong()
    }
}
