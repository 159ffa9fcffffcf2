/*
 * Stores driver and mechanic signatures per report and moves them when a report id changes.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.SignatureData
import io.reactivex.Maybe

@Dao
interface SignatureDao : BaseDao<SignatureData> {
    /**
     * The boolean chooses the driver or the non-driver signature; the query completes empty if
     * none exists.
     */
    @Query("select * from signatures where vehicle_report_id = :id and is_driver_signature = :driverSignature")
    fun signatureForReportId(id: Int, driverSignature: Boolean): Maybe<SignatureData>

    /**
     * Moves both signatures of a report at once.
     */
    @Query("update signatures set vehicle_report_id = :to where vehicle_report_id = :from")
    fun updateReportId(from: Int, to: Int)
}
