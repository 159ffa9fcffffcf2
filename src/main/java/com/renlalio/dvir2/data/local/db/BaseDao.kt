/*
 * Holds the insert and delete operations that every DAO below inherits; Room generates them for
 * each entity type T.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface BaseDao<in T> {

    /* Replace */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReplaceOnConflict(item: T)

    /**
     * REPLACE deletes any row with a clashing key and then inserts the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllReplaceOnConflict(items: List<T>)

    /* Ignore */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIgnoreOnConflict(item: T)

    /**
     * IGNORE silently skips rows that clash, and the rest of the list is still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllIgnoreOnConflict(items: List<T>)

    /* Abort */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAbortOnConflict(item: T)

    /**
     * ABORT throws on the first clash, and the whole list insert is rolled back.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAllAbortOnConflict(items: List<T>)

    /**
     * Matches by primary key; if no row matches, nothing changes.
     */
    @Delete
    fun delete(item: T)
}
