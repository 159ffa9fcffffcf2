/*
 * Walks through creating an inspection report as a logged-in driver with vehicle 7 selected.
 * chooseForm opens the single offered form, and answerAndSign fills the required answers and
 * signs. The tests then read the result from the app database, the started services and the
 * FleetServer's recorded requests. Further tests cover taking a photo with the camera, the refusal
 * while a failed repair-required report of that type exists, and the confirmation asked before
 * leaving a report.
 */
package com.renlalio.dvir2

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.newreport.NewReportFragment
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.util.ExtraUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewReportTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    /**
     * Taps the new-report button once it is visible, waits for a list dialog offering exactly one
     * form, and clicks that form; performItemClick needs a row view, so one is built from the
     * adapter for position 0.
     */
    private fun chooseForm(activity: MainActivity) {
        val fab = activity.shown<OverviewFragment>()!!.requireView().findViewById<View>(R.id.new_report_fab)
        idleUntil { fab.visibility == View.VISIBLE }
        fab.performClick()
        idleUntil { (latestDialog() as? AlertDialog)?.listView?.adapter?.count == 1 }
        val list = (latestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
    }

    @Test
    fun signedReportIsStoredWithPendingIdQueuedAndUploaded() {
        val activity = startLoggedIn(server).get().apply { selectVehicle(7) }
        chooseForm(activity)
        idleUntil { activity.shown<NewReportFragment>() != null }
        val fragment = activity.shown<NewReportFragment>()!!
        val items = fragment.requireView().findViewById<RecyclerView>(R.id.item_list)
        // The form has 5 rows, and the view holder at position 2 must be bound because
        // answerAndSign works on rows 1 and 2.
        idleUntil { items.adapter!!.itemCount == 5 && items.findViewHolderForAdapterPosition(2) != null }

        // Signing while required items are unanswered only shows a message and leaves the report
        // open.
        fragment.clickMenu(R.id.sign_report_action)
        idleUntil { activity.window.decorView.showsText("The report has incomplete required items") }

        answerAndSign(fragment, items)

        idleUntil { activity.shown<OverviewFragment>() != null && activity.shown<NewReportFragment>() == null }
        // The signed report is read back under id -1, and afterwards nextPendingReportId holds -2.
        val report = background { app.appComponent.db.reportDao().reportWithId(-1).blockingFirst() }
        assertEquals("pre_trip", report.descriptionTag)
        assertTrue(report.driverSigned)
        assertEquals("Ann Driver", report.driverName)
        // The single stored category holds exactly service_brakes and odometer, and the odometer
        // text is kept in other.
        assertEquals(listOf("service_brakes", "odometer"), report.inspectionCategories.single().inspectionItems.map { it.descriptionTag })
        assertEquals("12345", report.inspectionCategories.single().inspectionItems[1].other)
        assertEquals(-2, app.appComponent.prefs.nextPendingReportId)
        // Saving starts ReportUploadService. Robolectric only records a started service, so the
        // service is created by hand next, which makes it run and post to the server.
        assertTrue(ReportUploadService::class.java.name in startedServices())

        Robolectric.buildService(ReportUploadService::class.java).create()
        idleUntil { server.requests("saveReport").isNotEmpty() }
        val body = server.requests("saveReport").single().body.readUtf8()
        // The saveReport body carries the report in a json field and the signature in a separate
        // signature field.
        assertTrue(body.contains("json=") && body.contains("pre_trip") && body.contains("signature="))
    }

    /**
     * Scrolls back to the top so rows 1 and 2 are bound, passes row 1 with its checkbox, and types
     * into row 2; the second setText replaces the first, so the stored value is "12345".
     */
    private fun answerAndSign(fragment: NewReportFragment, items: RecyclerView) {
        items.scrollToPosition(0)
        idleUntil { items.findViewHolderForAdapterPosition(2) != null }
        items.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.pass_checkbox).performClick()
        items.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<EditText>(R.id.edittext).run {
            setText("1")
            setText("12345")
        }
        // The sign action is tapped only once its icon is drawn fully opaque, at alpha 255, and
        // then signLatestDialog completes the signing dialog.
        idleUntil { fragment.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.sign_report_action).icon!!.alpha == 255 }
        fragment.clickMenu(R.id.sign_report_action)
        signLatestDialog()
    }

    @Test
    fun photoIsTakenWithTheCameraAndQueuedWithTheReport() {
        // CAMERA is granted up front, so the tap can go straight to the camera intent checked
        // below.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val activity = startLoggedIn(server).get().apply { selectVehicle(7) }
        chooseForm(activity)
        idleUntil { activity.shown<NewReportFragment>() != null }
        val fragment = activity.shown<NewReportFragment>()!!
        val items = fragment.requireView().findViewById<RecyclerView>(R.id.item_list)
        idleUntil { items.adapter!!.itemCount == 5 }
        items.scrollToPosition(4)
        idleUntil { items.findViewHolderForAdapterPosition(4) != null }
        val photoButton = items.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.widget.Button>(R.id.photo_button)
        // Row 4 has a photo button labelled "Take photo" before any photo exists and "Retake
        // photo" once one has been received.
        assertEquals("Take photo", photoButton.text.toString())

        photoButton.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The single-argument getParcelableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals("com.renlalio.dvir2.fileprovider", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // No camera app runs, so the test itself writes a 64-byte file, holding bytes 0 to 63,
        // into the new-report photos folder under a fixed name before the result comes back.
        File(NewReportFragment.getNewReportPhotosDir(app), "131::::trailer_photo").writeBytes(ByteArray(64) { it.toByte() })
        // receiveResult hands RESULT_OK for the camera intent back to the activity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        idleUntil { items.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.widget.Button>(R.id.photo_button).text.toString() == "Retake photo" }

        answerAndSign(fragment, items)
        idleUntil { background { app.appComponent.db.photoUploadDao().all().blockingFirst() }.isNotEmpty() }
        val photo = background { app.appComponent.db.photoUploadDao().all().blockingFirst() }.single()
        // The queued photo upload points at report -1 and carries the item's tag trailer_photo.
        assertEquals(listOf(-1, "trailer_photo"), listOf(photo.reportId, photo.descriptionTag))
    }

    @Test
    fun formIsRefusedWhileAFailedRepairRequiredReportOfItsTypeExists() {
        // The server reports one failed, repair-required report. Once the overview lists it,
        // choosing the form shows a refusal, and no NewReportFragment opens.
        server.missingReports = FleetServer.report(501, fail = true, rr = true)
        val activity = startLoggedIn(server).get().apply { selectVehicle(7) }
        idleUntil { activity.shown<OverviewFragment>()!!.requireView().findViewById<RecyclerView>(R.id.reports_list).adapter!!.itemCount == 1 }
        chooseForm(activity)
        idleUntil { latestDialog()?.window?.decorView?.showsText("A Pre-trip report that requires repair already exists") == true }
        assertNull(activity.shown<NewReportFragment>())
    }

    @Test
    fun leavingAReportAsksForConfirmation() {
        val activity = startLoggedIn(server).get().apply { selectVehicle(7) }
        chooseForm(activity)
        idleUntil { activity.shown<NewReportFragment>() != null }
        // Pressing back on the report screen asks before leaving, and the positive button confirms
        // and returns to the overview.
        activity.onBackPressed()
        idleUntil { latestDialog()?.window?.decorView?.showsText("Leave this report? Your answers will be lost.") == true }
        (latestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.shown<OverviewFragment>() != null && activity.shown<NewReportFragment>() == null }
    }
}
