/*
 * Uploads queued photos in the background by filling in three UploadService hooks. newUploads
 * reads queued rows from PhotoUploadDao, upload sends one row, and onSuccessfulUpload removes that
 * row from the queue.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.db.PhotoUploadDao
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.moshi
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class PhotoUploadService : UploadService<PhotoUploadData, Unit>() {

    @Inject
    lateinit var api: ExtraApi

    @Inject
    lateinit var photoUploadDao: PhotoUploadDao

    private val adapter = moshi.adapter(PhotoUploadData::class.java)

    override fun onCreate() {
        // Injection runs before super.onCreate, so the API and DAO fields are set before the base
        // class's own startup code runs.
        appComponent.inject(this)
        super.onCreate()
    }

    override fun newUploads(): Observable<List<PhotoUploadData>> {
        return photoUploadDao
            .photosForUploadedReports()
            .toObservable()
    }

    override fun upload(data: PhotoUploadData): Single<Unit> {
        // The whole row goes to the server as Moshi JSON, with reportId also passed on its own.
        // toSingleDefault turns the Completable into Single<Unit> to fit the base class's response
        // type.
        return api.submitPhoto(adapter.toJson(data), data.reportId)
            .toSingleDefault(Unit)
    }

    override fun onSuccessfulUpload(uploaded: PhotoUploadData, response: Unit) {
        photoUploadDao
            .delete(uploaded)
    }
}
