/*
 * Queries and updates stored reports, and uses status strings to mark where each report is in the
 * upload flow.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.reports.ReportData
import io.reactivex.Flowable

@Dao
interface ReportDao : BaseDao<ReportData> {
    /**
     * Newest first; for example, a report dated later appears before an earlier one.
     */
    @Query("select * from reports where vehicle_id = :vehicleId order by date desc")
    fun reportsForVehicleIdByMostRecent(vehicleId: Int): Flowable<List<ReportData>>

    @Query("select * from reports where report_id = :reportId")
    fun reportWithId(reportId: Int): Flowable<ReportData>

    /**
     * Changes only the report row; photo, repair and signature rows keep the old id until their
     * own updateReportId calls run.
     */
    @Query("update reports set report_id = :to where report_id = :from")
    fun updateId(from: Int, to: Int)

    @Query("delete from reports")
    fun deleteAll()

    @Query("delete from reports where report_id = :reportId")
    fun deleteReportWithId(reportId: Int)

    /**
     * Covers both never-sent and failed reports, so a failed upload is retried with the pending
     * ones.
     */
    @Query("select * from reports where status = 'PROCESS_FAILED' or status = 'PENDING_UPLOAD'")
    fun reportsPendingUpload(): Flowable<List<ReportData>>

    /**
     * Sets status to PENDING_UPDATE, which takes the report out of reportsPendingUpload.
     */
    @Query("update reports set mechanic_signature_name = :technicianName, repair_date = :repairDate, repair_comments = :repairComments, status = 'PENDING_UPDATE' where report_id = :reportId")
    fun updateFromRepairs(reportId: Int, technicianName: String?, repairDate: Long, repairComments: String?)
}
