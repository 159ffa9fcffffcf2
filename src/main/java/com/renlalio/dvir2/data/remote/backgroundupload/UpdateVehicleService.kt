/*
 * Refreshes the stored vehicle list for the current dealer, reusing UploadService with the dealer
 * id as the only item to send. onStartCommand limits the work to once an hour unless a force extra
 * is set. The API call returns the dealer's vehicles, and the DAO replaces the stored ones with
 * them.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

import android.content.Intent
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.local.db.VehicleDao
import com.renlalio.dvir2.data.models.login.SetDealerResponseData
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.util.logWithClassName
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import kotlin.properties.Delegates

class UpdateVehicleService : UploadService<Int, SetDealerResponseData>() {

    @Inject
    lateinit var api: ExtraApi

    private lateinit var prefs: Prefs

    @Inject
    lateinit var vehicleDao: VehicleDao

    /**
     * A notNull delegate throws if read before it is set, and onCreate sets it first. Because
     * onCreate stores the current time, a freshly created service refreshes on its first start
     * only when forced.
     */
    private var lastRun by Delegates.notNull<Long>()

    override fun onCreate() {
        appComponent.inject(this)
        prefs = appComponent.prefs
        logWithClassName("onCreate")
        lastRun = System.currentTimeMillis()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Refresh at most once an hour unless the caller forces it.
        if ((System.currentTimeMillis() - lastRun > ONE_HOUR_MILIS)
            || (intent?.getBooleanExtra("force", false) == true)
        ) {
            lastRun = System.currentTimeMillis()
            handleNewUploads()
            handleFailedUploads()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun newUploads(): Observable<List<Int>> {
        // Always exactly one item: the dealer id read from Prefs when this is called.
        return Observable.just(listOf(prefs.dealerId))
    }

    override fun upload(data: Int): Single<SetDealerResponseData> {
        return api.setDealer(data)
    }

    override fun onSuccessfulUpload(uploaded: Int, response: SetDealerResponseData) {
        vehicleDao.updateAll(response.vehicles)
    }

    companion object {
        /**
         * This is 60 × 60 × 1000 ms. A gap of 3,600,001 ms passes the check, but exactly 3,600,000
         * does not.
         */
        const val ONE_HOUR_MILIS = 3600000
    }
}
