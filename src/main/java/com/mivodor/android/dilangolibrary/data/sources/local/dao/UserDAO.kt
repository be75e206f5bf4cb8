/*
 * Writes and reads User rows; an insert with an existing primary key replaces that row, and lookup
 * matches the token column exactly.
 */
package com.mivodor.android.dilangolibrary.data.sources.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.mivodor.android.dilangolibrary.data.model.User

@Dao
interface UserDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User)

    @Query("SELECT * FROM User WHERE token = :token")
    fun getUserByToken(token: String): User
}
