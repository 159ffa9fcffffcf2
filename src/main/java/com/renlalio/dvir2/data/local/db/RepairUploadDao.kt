/*
 * Tracks queued repair uploads keyed by the report they belong to, with lookups that emit once or
 * keep streaming.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface RepairUploadDao : BaseDao<RepairUploadData> {
    @Query("select * from repair_uploads")
    fun all(): Flowable<List<RepairUploadData>>

    /**
     * Completes empty when no repair matches; if several match, only the first row is yielded.
     */
    @Query("select * from repair_uploads where vehicle_report_id = :id")
    fun repairWithIdMaybe(id: Int): Maybe<RepairUploadData>

    /**
     * Emits an empty list rather than nothing when no repair matches, and re-emits on each table
     * change.
     */
    @Query("select * from repair_uploads where vehicle_report_id = :id")
    fun repairWithIdFlowableList(id: Int): Flowable<List<RepairUploadData>>

    /**
     * Returns how many rows were moved; it takes the same from/to pair as ReportDao.updateId.
     */
    @Query("update repair_uploads set vehicle_report_id = :to where vehicle_report_id = :from")
    fun updateReportId(from: Int, to: Int): Int

    /**
     * Uses an inner join, so repairs whose report is missing or not UPLOADED are left out.
     */
    @Query("select * from repair_uploads ru inner join reports r on ru.vehicle_report_id = r.report_id where r.status = 'UPLOADED'")
    fun repairsForUploadedReports(): Flowable<List<RepairUploadData>>
}
