/*
 * Checks, under Robolectric and against a test server, that the background upload services hand a
 * report's server id on to the rows that point at it. The first test queues a report with the
 * local id -1, plus a signature, photo and repair that point at -1. It then runs
 * ReportUploadService and expects the report and its signature to be found under id 900. After
 * that, PhotoUploadService and RepairUploadService must have been started and must send their
 * requests with 900. The second test counts setDealer requests to see when UpdateVehicleService
 * asks again.
 */
package com.renlalio.dvir2

import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.data.remote.backgroundupload.PhotoUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    /**
     * JUnit builds the class anew for each test method, so each test gets its own server, and
     * tearDown stops it.
     */
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun uploadedReportMovesToTheServerIdThenItsPhotoAndRepairFollow() {
        startLoggedIn(server)
        val db = app.appComponent.db
        background {
            db.reportDao().insertAbortOnConflict(reportFromJson(FleetServer.report(-1, fail = true, rr = true)))
            db.signatureDao().insertAbortOnConflict(SignatureData("c2lnbmVk", -1, true))
            db.photoUploadDao().insertAbortOnConflict(PhotoUploadData(-1, "trailer_photo", "cGhvdG8="))
            db.repairUploadDao().insertAbortOnConflict(RepairUploadData("cmVwYWly", "Tech Tom", -1, 1_700_000_000_000, null))
        }
        startedServices()

        Robolectric.buildService(ReportUploadService::class.java).create()
        // The id and signature checks below only hold once no report is pending upload, so this
        // waits for that first.
        idleUntil { background { db.reportDao().reportsPendingUpload().blockingFirst().isEmpty() } }
        assertEquals(900, background { db.reportDao().reportWithId(900).blockingFirst().id })
        assertEquals("c2lnbmVk", background { db.signatureDao().signatureForReportId(900, true).blockingGet().signature })
        val started = startedServices()
        assertTrue(PhotoUploadService::class.java.name in started && RepairUploadService::class.java.name in started)

        Robolectric.buildService(PhotoUploadService::class.java).create()
        Robolectric.buildService(RepairUploadService::class.java).create()
        idleUntil { server.requests("savePhoto").isNotEmpty() && server.requests("signForRepairs").isNotEmpty() }
        assertTrue(server.requests("savePhoto").single().body.readUtf8().contains("reportId=900"))
        assertTrue(server.requests("signForRepairs").single().body.readUtf8().contains("reportIds=900"))
        // A recorded request does not mean the local row is already updated, so this waits again,
        // for technicianSigned.
        idleUntil { background { db.reportDao().reportWithId(900).blockingFirst().technicianSigned } }
        assertEquals("Tech Tom", background { db.reportDao().reportWithId(900).blockingFirst().technicianName })
        assertTrue(background { db.photoUploadDao().all().blockingFirst().isEmpty() && db.repairUploadDao().all().blockingFirst().isEmpty() })
    }

    @Test
    fun forcedVehicleRefreshAsksTheDealersVehiclesAgain() {
        startLoggedIn(server)
        // Login may send several setDealer requests, so the count is taken as a baseline after at
        // least one arrives.
        idleUntil { server.requests("setDealer").isNotEmpty() }
        val before = server.requests("setDealer").size
        // Creating the service alone is expected to add exactly one setDealer request to the
        // baseline.
        val controller = Robolectric.buildService(UpdateVehicleService::class.java).create()
        idleUntil { server.requests("setDealer").size == before + 1 }

        controller.withIntent(android.content.Intent().putExtra("force", true)).startCommand(0, 1)
        idleUntil { server.requests("setDealer").size == before + 2 }
        // Without the force extra, no further request is expected. The absence of a request cannot
        // be awaited, so the test sleeps 300 ms and then checks that the count is still before +
        // 2.
        controller.withIntent(android.content.Intent()).startCommand(0, 2)
        Thread.sleep(300)
        assertEquals(before + 2, server.requests("setDealer").size)
        assertEquals("1", server.requests("setDealer").last().requestUrl.queryParameter("dealerId"))
    }
}
