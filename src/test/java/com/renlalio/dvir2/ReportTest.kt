/*
 * Drives the report screen end to end against the mock fleet server. One test opens a failed
 * report from the overview, opens the driver signature page, signs a repair and checks that the
 * repair is stored and its upload service started. The other signs a repair on a report that was
 * still pending upload when opened, and expects the repair to follow the report's server id. Each
 * test starts logged in through the shared helpers and polls with idleUntil, and tearDown stops
 * the server.
 */
package com.renlalio.dvir2

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.ui.viewsignreport.ReportFragment
import com.renlalio.dvir2.util.ExtraUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    /**
     * Depth-first search for the first view that is an instance of type, starting with this one;
     * returns null when there is none.
     */
    private fun View.find(type: Class<*>): View? = when {
        type.isInstance(this) -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    @Test
    fun failedReportShowsDefectsAndTakesARepairSignature() {
        // The missing-reports answer carries report 501 with one failed, repair-required item, so
        // the overview lists it for vehicle 7.
        server.missingReports = FleetServer.report(501, fail = true, rr = true)
        val activity = startLoggedIn(server).get().apply { selectVehicle(7) }
        val reports = activity.shown<OverviewFragment>()!!.requireView().findViewById<RecyclerView>(R.id.reports_list)
        idleUntil { reports.findViewHolderForAdapterPosition(0) != null }
        reports.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        idleUntil { activity.shown<ReportFragment>()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount == 2 }
        val view = activity.shown<ReportFragment>()!!.requireView()
        // The repair section is expected to show because the report has an item that needs repair.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.repair_layout).visibility)

        // Tapping the driver name opens a dialog holding a WebView; its URL carries an empty
        // driverSignature, the PIN and the report id.
        view.findViewById<View>(R.id.driver_name).performClick()
        idleUntil { latestDialog()?.window?.decorView?.find(WebView::class.java) != null }
        val url = shadowOf(latestDialog()!!.window!!.decorView.find(WebView::class.java) as WebView).lastLoadedUrl
        assertEquals("http://${server.url}/action/driver/dvir?driverSignature=&pin=$PIN&reportId=501", url)
        latestDialog()!!.dismiss()

        view.findViewById<EditText>(R.id.repaired_by_field).setText("Tech Tom")
        view.findViewById<EditText>(R.id.comments_field).setText("New pads")
        idleUntil { view.findViewById<View>(R.id.sign_button).isEnabled }
        view.findViewById<View>(R.id.sign_button).performClick()
        idleUntil { latestDialog()?.findViewById<View>(R.id.signature_pad) != null }
        // Cancelling the signature dialog is expected to set the requested orientation back to
        // unspecified, and the test waits for that before opening the dialog again.
        latestDialog()!!.cancel()
        idleUntil { activity.requestedOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
        view.findViewById<View>(R.id.sign_button).performClick()
        signLatestDialog()

        // Once signed, the technician's name and comments show and the repair entry section is
        // hidden.
        idleUntil { view.findViewById<View>(R.id.technician_name).visibility == View.VISIBLE }
        assertEquals("Tech Tom", view.text(R.id.technician_name))
        assertEquals("New pads", view.text(R.id.repair_comments))
        assertEquals(View.GONE, view.findViewById<View>(R.id.repair_layout).visibility)
        view.findViewById<View>(R.id.technician_name).performClick()
        // Tapping the technician name shows the repair signature by name in a dialog that has no
        // WebView.
        idleUntil { latestDialog()?.window?.decorView?.showsText("Signature of Tech Tom") == true }
        assertEquals(null, latestDialog()!!.window!!.decorView.find(WebView::class.java))
        // The repair is stored under report id 501, and the repair upload service has been
        // started.
        val repair = background { app.appComponent.db.repairUploadDao().repairWithIdMaybe(501).blockingGet() }
        assertEquals("Tech Tom", repair.signerName)
        assertTrue(RepairUploadService::class.java.name in startedServices())
    }

    @Test
    fun openPendingReportFollowsItsUploadToTheServerId() {
        val activity = startLoggedIn(server).get()
        val db = app.appComponent.db
        background {
            // Report -1 and its signature row are written straight to the database, so the report
            // starts out pending upload.
            db.reportDao().insertAbortOnConflict(reportFromJson(FleetServer.report(-1, fail = true, rr = true)))
            db.signatureDao().insertAbortOnConflict(SignatureData("c2lnbmVk", -1, true))
        }
        activity.selectVehicle(7)
        val reports = activity.shown<OverviewFragment>()!!.requireView().findViewById<RecyclerView>(R.id.reports_list)
        idleUntil { reports.findViewHolderForAdapterPosition(0) != null }
        reports.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { activity.shown<ReportFragment>()?.view?.findViewById<View>(R.id.repair_layout)?.visibility == View.VISIBLE }

        // Creating the upload service sends the pending report; the wait ends once the DAO lists
        // none pending.
        Robolectric.buildService(ReportUploadService::class.java).create()
        idleUntil { background { db.reportDao().reportsPendingUpload().blockingFirst().isEmpty() } }
        val view = activity.shown<ReportFragment>()!!.requireView()
        view.findViewById<EditText>(R.id.repaired_by_field).setText("Tech Tom")
        idleUntil { view.findViewById<View>(R.id.sign_button).isEnabled }
        view.findViewById<View>(R.id.sign_button).performClick()
        signLatestDialog()

        idleUntil { view.findViewById<View>(R.id.technician_name).visibility == View.VISIBLE }
        // The repair is expected under id 900, the id the mock server returns for saveReport, not
        // under -1, so the open screen has to pick up the uploaded report's new id.
        assertEquals("Tech Tom", background { db.repairUploadDao().repairWithIdMaybe(900).blockingGet().signerName })
    }
}
