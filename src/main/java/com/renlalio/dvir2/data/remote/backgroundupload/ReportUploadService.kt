/*
 * Uploads reports waiting in the local database, then moves every dependent record from the
 * report's local id to the id the server returns. upload first loads the report's signature and
 * sends it with the report JSON. onSuccessfulUpload rewrites the id in the report, signature,
 * repair and photo tables and publishes a ReportIdChange. Repair and photo uploads start from here
 * only when rows were actually moved.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

import android.content.Intent
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.db.PhotoUploadDao
import com.renlalio.dvir2.data.local.db.RepairUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.SignatureDao
import com.renlalio.dvir2.data.models.queueduploads.UploadReportResponseData
import com.renlalio.dvir2.data.models.reports.ReportData
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.moshi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class ReportUploadService : UploadService<ReportData, UploadReportResponseData>() {

    @Inject
    lateinit var api: ExtraApi

    @Inject
    lateinit var photoUploadDao: PhotoUploadDao

    @Inject
    lateinit var repairUploadDao: RepairUploadDao

    @Inject
    lateinit var reportDao: ReportDao

    /**
     * Each local-to-server id swap is published here. A PublishSubject does not replay, so only
     * observers subscribed at that moment receive it.
     */
    @Inject
    lateinit var reportIdChanges: PublishSubject<ReportIdChange>

    @Inject
    lateinit var signatureDao: SignatureDao

    private val adapter = moshi.adapter(ReportData::class.java)

    override fun onCreate() {
        appComponent.inject(this)
        super.onCreate()
    }

    override fun newUploads(): Observable<List<ReportData>> {
        return reportDao
            .reportsPendingUpload()
            .toObservable()
    }

    override fun upload(data: ReportData): Single<UploadReportResponseData> {
        return signatureDao
            .signatureForReportId(data.id, true)
            .toSingle()
            .flatMap {
                api.submitReport(
                    adapter.toJson(data),
                    it.signature
                )
            }
    }

    override fun onSuccessfulUpload(uploaded: ReportData, response: UploadReportResponseData) {
        // The report row gets its new id first. The later steps re-point the records that still
        // refer to the old id.
        reportDao
            .updateId(
                uploaded.id,
                response.id
            )

        reportIdChanges
            .onNext(
                ReportIdChange(
                    uploaded.id,
                    response.id
                )
            )

        signatureDao
            .updateReportId(
                uploaded.id,
                response.id
            )

        // Queued repairs and photos now point at the server id; upload them if any were waiting.
        if (repairUploadDao.updateReportId(
                uploaded.id,
                response.id
            ) > 0
        ) {
            startService(Intent(this, RepairUploadService::class.java))
        }

        if (photoUploadDao.updateReportId(
                uploaded.id,
                response.id
            ) > 0
        ) {
            startService(Intent(this, PhotoUploadService::class.java))
        }
    }
}
