/*
 * Uploads queued repair sign-offs in the background through the same UploadService hooks. Each
 * queued row is sent to the API. On success the row is deleted from the queue, and its signer,
 * time and comment are written onto the matching local report.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.db.RepairUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.data.remote.ExtraApi
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class RepairUploadService : UploadService<RepairUploadData, Unit>() {

    @Inject
    lateinit var api: ExtraApi

    @Inject
    lateinit var repairUploadDao: RepairUploadDao

    @Inject
    lateinit var reportDao: ReportDao

    override fun onCreate() {
        appComponent.inject(this)
        super.onCreate()
    }

    override fun newUploads(): Observable<List<RepairUploadData>> {
        return repairUploadDao
            .repairsForUploadedReports()
            .toObservable()
    }

    override fun upload(data: RepairUploadData): Single<Unit> {
        // The API takes a list of report ids, so each queued row sends a one-element list holding
        // its own report. The Completable result becomes Single<Unit> to fit the base type.
        return api.submitRepairs(
            data.signature,
            data.signerName,
            listOf(data.reportId),
            data.timestamp,
            data.comment
        )
            .toSingleDefault(Unit)
    }

    override fun onSuccessfulUpload(uploaded: RepairUploadData, response: Unit) {
        repairUploadDao
            .delete(uploaded)

        // Copies the sign-off that was just sent onto the stored report, so the local report shows
        // the same signer, time and comment.
        reportDao
            .updateFromRepairs(
                uploaded.reportId,
                uploaded.signerName,
                uploaded.timestamp,
                uploaded.comment
            )
    }
}
