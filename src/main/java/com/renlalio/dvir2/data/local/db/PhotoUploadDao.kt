/*
 * Tracks queued photo uploads and links them to reports through vehicle_report_id.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import io.reactivex.Flowable

@Dao
interface PhotoUploadDao : BaseDao<PhotoUploadData> {
    @Query("select * from photo_uploads")
    fun all(): Flowable<List<PhotoUploadData>>

    /**
     * Returns the number of rows moved. Without this call, a report whose id changes would drop
     * its photos from the join below.
     */
    @Query("update photo_uploads set vehicle_report_id = :to where vehicle_report_id = :from")
    fun updateReportId(from: Int, to: Int): Int

    /**
     * Only photos whose report has status UPLOADED are returned; photos with no matching report
     * row never appear.
     */
    @Query("select * from photo_uploads pf inner join reports r on pf.vehicle_report_id = r.report_id where r.status = 'UPLOADED'")
    fun photosForUploadedReports(): Flowable<List<PhotoUploadData>>
}
