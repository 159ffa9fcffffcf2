/*
 * Drives the overview screen of a logged-in driver against a FleetServer. It covers the report
 * list with its status icons and pull-to-refresh, and the show-all toggle. It also covers choosing
 * a vehicle by a typed or scanned VIN, the eligibility check from the menu and on resume, and the
 * other menu entries through to logout. The helpers at the top reach the shown OverviewFragment
 * and start logged in with vehicle 7 selected. Each test checks the screen together with the
 * server's recorded requests and the values stored in prefs or the database.
 */
package com.renlalio.dvir2

import android.content.Intent
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.login.LoginFragment
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.ui.overview.VinEntryDialogFragment
import com.renlalio.dvir2.ui.settings.SettingsFragmentContainer
import com.renlalio.dvir2.util.ExtraUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverviewTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    /**
     * The !! fails the test at once if the overview is not the fragment shown.
     */
    private fun MainActivity.overview() = shown<OverviewFragment>()!!

    private fun startWithVehicle7(): MainActivity =
        startLoggedIn(server).get().apply { selectVehicle(7) }

    @Test
    fun overviewListsLocalAndServerReportsWithStatusIcons() {
        // One report comes from the server, marked failed and repair-required. A local report with
        // id -1 is stored before the vehicle is chosen, so the list ends up with 2 rows.
        server.missingReports = FleetServer.report(501, fail = true, rr = true)
        val activity = startLoggedIn(server).get()
        background { app.appComponent.db.reportDao().insertReplaceOnConflict(reportFromJson(FleetServer.report(-1))) }
        activity.selectVehicle(7)
        val list = activity.overview().requireView().findViewById<RecyclerView>(R.id.reports_list)
        idleUntil { list.adapter!!.itemCount == 2 }

        assertEquals("Ann Driver", activity.overview().requireView().text(R.id.driver_name))
        assertEquals("North Yard", activity.overview().requireView().text(R.id.location_name))
        // The last getMissingReports request lists the local report's id, -1, as its only
        // reportIds value.
        assertEquals(listOf("-1"), server.requests("getMissingReports").last().requestUrl.queryParameterValues("reportIds"))
        // Reads the resource id that each of the two rows' wrench icons was created from; the
        // icons are compared as a set, so row order does not matter.
        fun icons() = (0 until 2).map { i ->
            shadowOf(list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.ic_wrench).drawable).createdFromResId
        }
        assertEquals(setOf(R.drawable.ic_repair_failed, R.drawable.ic_check_pass), icons().toSet())

        // Storing a queued repair upload is enough for one row to switch to the repair-passed
        // icon.
        val repair = com.renlalio.dvir2.data.models.queueduploads.RepairUploadData("c2lnbmVk", "Tech Tom", -1, System.currentTimeMillis(), null)
        background { app.appComponent.db.repairUploadDao().insertAbortOnConflict(repair) }
        idleUntil { R.drawable.ic_repair_passed in icons() }
    }

    @Test
    fun pullToRefreshAsksForReportsAndFormsAgain() {
        val activity = startWithVehicle7()
        idleUntil { server.requests("getMissingReports").isNotEmpty() && server.requests("getInspectionForms").isNotEmpty() }
        val reports = server.requests("getMissingReports").size
        val forms = server.requests("getInspectionForms").size
        val swipe = activity.overview().requireView().findViewById<SwipeRefreshLayout>(R.id.reports_swipe_refresh)
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener
        // field is read by reflection and onRefresh is called directly; getDeclaredField throws
        // NoSuchFieldException if the field has another name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // The refresh must send both a new reports request and a new forms request, and the
        // spinner must stop afterwards.
        idleUntil { server.requests("getMissingReports").size > reports && server.requests("getInspectionForms").size > forms }
        idleUntil { !swipe.isRefreshing }
    }

    @Test
    fun showAllToggleListsOlderReports() {
        // OverviewStoreDays holds one day in milliseconds, so old is five days back, and the six
        // reports are 1 to 6 ms older still, all outside the recent window.
        val old = System.currentTimeMillis() - 5 * OverviewStoreDays
        server.missingReports = (1..6).joinToString(",") { FleetServer.report(500 + it, date = old - it) }
        val activity = startWithVehicle7()
        val view = activity.overview().requireView()
        val list = view.findViewById<RecyclerView>(R.id.reports_list)
        // With nothing recent, five reports fill the minimum, and the sixth stays behind the
        // load_more button, which is now visible.
        idleUntil { list.adapter!!.itemCount == 5 && view.findViewById<ImageView>(R.id.load_more).visibility == android.view.View.VISIBLE }

        // Tapping it shows all 6 reports and switches its icon to the up caret.
        view.findViewById<ImageView>(R.id.load_more).performClick()
        idleUntil { list.adapter!!.itemCount == 6 }
        assertEquals(R.drawable.ic_caret_up, shadowOf(view.findViewById<ImageView>(R.id.load_more).drawable).createdFromResId)
    }

    @Test
    fun vinTypedInDialogSelectsVehicleAndUnknownVinShowsError() {
        val activity = startLoggedIn(server).get()
        // Each call opens the VIN dialog afresh, types the VIN and presses the positive button.
        fun enterVin(vin: String) {
            activity.overview().requireView().findViewById<android.view.View>(R.id.vin_entry_button).performClick()
            idleUntil { latestDialog()?.isShowing == true && latestDialog()!!.findViewById<android.view.View>(R.id.vin_entry) != null }
            val dialog = latestDialog() as androidx.appcompat.app.AlertDialog
            dialog.findViewById<android.widget.EditText>(R.id.vin_entry)!!.setText(vin)
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // VIN8 maps to vehicle 8, which shows up in a later getMissingReports request.
        enterVin("VIN8")
        idleUntil { server.requests("getMissingReports").any { it.requestUrl.queryParameter("vehicleId") == "8" } }

        enterVin("NOPE")
        // An unknown VIN brings up the VinNotFoundException message.
        idleUntil { activity.window.decorView.showsText("VIN not found") }
    }

    @Test
    fun scannedBarcodeFillsTheVinField() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val activity = startLoggedIn(server).get()
        activity.overview().requireView().findViewById<android.view.View>(R.id.vin_entry_button).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag(VinEntryDialogFragment.TAG) is VinEntryDialogFragment }
        val vinDialog = activity.supportFragmentManager.fragments.filterIsInstance<VinEntryDialogFragment>().single()
        vinDialog.requireDialog().findViewById<android.view.View>(R.id.button_camera_scan).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is com.renlalio.dvir2.ui.overview.ScannerDialogFragment } }
        val scanner = activity.supportFragmentManager.fragments.filterIsInstance<com.renlalio.dvir2.ui.overview.ScannerDialogFragment>().single()

        // handleResult receives a CODE_39 result directly, with no camera frames involved; its
        // text must appear in the VIN field of the dialog still open underneath.
        scanner.handleResult(com.google.zxing.Result("VIN7", null, null, com.google.zxing.BarcodeFormat.CODE_39))
        idleUntil { vinDialog.requireDialog().findViewById<android.widget.EditText>(R.id.vin_entry).text.toString() == "VIN7" }
    }

    @Test
    fun eligibilityMenuItemShowsTheServersAnswer() {
        val activity = startLoggedIn(server).get()
        activity.overview().clickMenu(R.id.check_eligibility)
        idleUntil { latestDialog()?.window?.decorView?.showsText("Eligible") == true }
    }

    @Test
    fun eligibilityIsCheckedOnResumeWhenTheServerAsks() {
        // The server asks for an eligibility check and answers ineligible. Starting logged in is
        // enough to show "Ineligible", and the server's request is kept in prefs.
        server.checkEligibility = true
        server.eligible = false
        startLoggedIn(server)
        idleUntil { latestDialog()?.window?.decorView?.showsText("Ineligible") == true }
        assertTrue(app.appComponent.prefs.checkEligibility)
    }

    @Test
    fun menuOpensStoredLinksExplainsMissingOnesAndLogsOut() {
        val activity = startLoggedIn(server).get()
        // The procedures link is stored after login, and the menu entry then opens it with
        // ACTION_VIEW.
        idleUntil { app.appComponent.prefs.inspectionProceduresUrl != null }

        activity.overview().clickMenu(R.id.inspection_procedures)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1/procedures", started.dataString)

        activity.overview().clickMenu(R.id.discipline_matrix)
        // With no discipline matrix stored, the menu explains this in a dialog, which is dismissed
        // before going on.
        idleUntil { latestDialog()?.window?.decorView?.showsText("No discipline matrix is set up.") == true }
        latestDialog()!!.dismiss()

        activity.overview().clickMenu(R.id.settings)
        // Settings opens as its own fragment, and back returns to the overview.
        idleUntil { activity.shown<SettingsFragmentContainer>() != null }
        activity.onBackPressed()
        idleUntil { activity.shown<OverviewFragment>() != null }

        // Logout shows the login screen again and clears the loggedIn flag.
        activity.overview().clickMenu(R.id.logout)
        idleUntil { activity.shown<LoginFragment>() != null }
        assertFalse(app.appComponent.prefs.loggedIn)
    }

    companion object {
        /**
         * 86,400,000 ms is one day.
         */
        const val OverviewStoreDays = 86_400_000L
    }
}
