/*
 * Declares the app-wide Dagger graph assembled from four modules, which App builds once and keeps.
 * Its properties hand out the database, stores and prefs directly. Its inject methods fill the
 * @Inject fields of services, an activity and a fragment that Android creates outside Dagger.
 */
package com.renlalio.dvir2.dagger

import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.local.db.AppDatabase
import com.renlalio.dvir2.data.remote.backgroundupload.PhotoUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService
import com.renlalio.dvir2.ui.CheckEligibilityActivity
import com.renlalio.dvir2.ui.login.LoginStore
import com.renlalio.dvir2.ui.newreport.NewReportStore
import com.renlalio.dvir2.ui.overview.OverviewStore
import com.renlalio.dvir2.ui.viewsignreport.ReportFragment
import com.renlalio.dvir2.ui.viewsignreport.ReportStore
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, DbModule::class, ApiModule::class, PrefsModule::class])
interface AppComponent {
    val db: AppDatabase

    val loginStore: LoginStore
    val overviewStore: OverviewStore
    val reportStore: ReportStore
    val newReportStore: NewReportStore
    val prefs: Prefs

    /**
     * Injected fields stay unset until the service calls the matching inject method.
     */
    fun inject(service: PhotoUploadService)
    fun inject(service: RepairUploadService)
    fun inject(service: ReportUploadService)
    fun inject(service: UpdateVehicleService)

    fun inject(activity: CheckEligibilityActivity)

    fun inject(fragment: ReportFragment)
}
