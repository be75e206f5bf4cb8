/*
 * Declares the Room database holding MyLocation and User tables, registers three column converters
 * used to map non-primitive fields, and hands out the recent-location DAO.
 */
package com.mivodor.android.dilangolibrary.data.sources.local

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

import com.mivodor.android.dilangolibrary.data.model.MyLocation
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.dilangolibrary.data.sources.local.converters.DateConverter
import com.mivodor.android.dilangolibrary.data.sources.local.converters.DeviceTypeConverter
import com.mivodor.android.dilangolibrary.data.sources.local.converters.UserRolesConverter
import com.mivodor.android.dilangolibrary.data.sources.local.dao.RecentLocationDAO

/**
 * Schema version is 1 and no schema file is exported, so any entity change needs a version bump
 * plus a migration, or Room refuses to open.
 */
@Database(entities = [MyLocation::class, User::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class, DeviceTypeConverter::class, UserRolesConverter::class)
abstract class MyDataBase : RoomDatabase() {

    /**
     * Room generates the body; callers obtain it from a built database instance.
     */
    abstract fun getRecentLocationDAO(): RecentLocationDAO

}
