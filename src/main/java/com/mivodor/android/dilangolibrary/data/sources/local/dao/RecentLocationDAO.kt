/*
 * Inserts and lists MyLocation rows; inserting a row whose primary key already exists replaces it,
 * and reads return newest first by dateCreated.
 */
package com.mivodor.android.dilangolibrary.data.sources.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.mivodor.android.dilangolibrary.data.model.MyLocation

@Dao
interface RecentLocationDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecentLocation(recentLocation: MyLocation)

    @Query("SELECT * FROM MyLocation ORDER BY dateCreated DESC")
    fun getRecentLocations(): List<MyLocation>
}
