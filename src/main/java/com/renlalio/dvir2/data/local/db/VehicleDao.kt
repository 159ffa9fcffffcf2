/*
 * Keeps the vehicle list, which is replaced wholesale and read in unit order.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.login.VehicleData
import io.reactivex.Flowable

@Dao
interface VehicleDao : BaseDao<VehicleData> {
    /**
     * Not run in a transaction, so allByName observers may see the empty table between the delete
     * and the insert; a null list leaves the table empty.
     */
    fun updateAll(vehicles: List<VehicleData>?) {
        deleteAll()
        vehicles?.apply { insertAllAbortOnConflict(this) }
    }

    @Query("select * from vehicles order by unit")
    fun allByName(): Flowable<List<VehicleData>>

    @Query("delete from vehicles")
    fun deleteAll()
}
