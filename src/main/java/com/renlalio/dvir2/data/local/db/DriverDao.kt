/*
 * Reads and updates the drivers table, whose queries read or update only one driver row.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.login.DriverData
import io.reactivex.Flowable

@Dao
interface DriverDao : BaseDao<DriverData> {
    /**
     * Room's single-row Flowable emits nothing while the table is empty and emits the first row
     * whenever the table changes.
     */
    @Query("select * from drivers")
    fun driver(): Flowable<DriverData>

    /**
     * Only the row with the lowest id is updated.
     */
    @Query("update drivers set location = :location where id = (select id from drivers order by id limit 1)")
    fun updateLocation(location: String?)
}
