/*
 * Shared helpers for the Robolectric tests: a mock fleet server, polling of the main looper,
 * fragment and view lookups, a logged-in start, signature drawing and database work off the main
 * thread. FleetServer answers each driver action by a query parameter name and records every
 * request. Its login answer blocks until releaseLogin, which startLoggedIn calls after setting up
 * the activity. Each test creates its own server and calls stop in tearDown. Helpers that wait on
 * asynchronous work poll through idleUntil.
 */
package com.renlalio.dvir2

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.util.ExtraUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The only pin the server accepts; any other pin gets an error message.
 */
const val PIN = "1234"

/**
 * The application Robolectric created for the current test, cast to the app class.
 */
val app: App get() = RuntimeEnvironment.getApplication() as App

/**
 * Runs the main looper, its clock moving on with the wall clock, until the condition holds; network
 * and database work runs on other threads.
 */
fun idleUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    // The timeout is wall time, so with the default 20000 ms a condition that never holds throws
    // after about 20 s, however far the looper clock has moved.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each pass moves the looper clock 10 ms on and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        // Checked after idling, so even a condition that is already true lets the looper run once.
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        // The real-time pause gives background threads time to post their results.
        Thread.sleep(10)
    }
}

/**
 * Looks only in the activity's top-level fragment manager and returns the first visible fragment
 * of type F, or null.
 */
inline fun <reified F : Fragment> MainActivity.shown(): F? =
    supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isVisible }

/**
 * Throws if no view with that id exists.
 */
fun View.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

/**
 * The fleet server as a MockWebServer on 127.0.0.1: one driver (PIN 1234) at the dealer "North
 * Yard" with vehicles 7 and 8, one form, and the reports given to it.
 */
class FleetServer : Dispatcher() {
    private val server = MockWebServer()
    // Copy-on-write because dispatch runs on the server's threads while tests read the list.
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    // Host and port only, without a scheme.
    val url: String get() = "127.0.0.1:${server.port}"
    var checkEligibility = false
    var eligible = true
    // Raw JSON spliced into the missing-reports array; empty gives an empty array.
    var missingReports = ""
    // Spliced into the JSON unquoted, so the default gives a JSON null and any URL value must
    // carry its own quotes.
    var disciplineMatrixUrl = "null"

    /** Holds the login answer until the screen that asked for it is up, as a real network would. */
    private val loginGate = java.util.concurrent.CountDownLatch(1)

    // The latch never resets, so one call releases the pending login answer and every later one.
    fun releaseLogin() = loginGate.countDown()

    init {
        server.setDispatcher(this)
        // Port 0 lets the system choose a free port; the dispatcher is set before start so no
        // request is missed.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /**
     * Takes down the screens the test left before the server goes, so no late answer or error of
     * theirs reaches the next test.
     */
    fun stop() {
        // Collects the activities in every lifecycle stage, skips destroyed ones and removes all
        // their fragments in one immediate commit; state loss is allowed because an activity may
        // already be stopped.
        val monitor = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
        androidx.test.runner.lifecycle.Stage.values().flatMap { monitor.getActivitiesInStage(it) }
            .filterIsInstance<androidx.fragment.app.FragmentActivity>().filter { !it.isDestroyed }
            .forEach { a -> a.supportFragmentManager.run { beginTransaction().apply { fragments.forEach { remove(it) } }.commitNowAllowingStateLoss() } }
        server.shutdown()
    }

    // Filters on query parameter names, for example requests("login").
    fun requests(action: String) = requests.filter { it.requestUrl.queryParameterNames().contains(action) }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        val url = request.requestUrl
        val query = url.queryParameterNames()
        val pin = url.queryParameter("pin")
        // Paths outside the driver actions get a 404.
        if (!url.encodedPath().startsWith("/action/driver/")) return MockResponse().setResponseCode(404).setBody("<h1>Not Found</h1>")
        // A wrong or missing pin still gets status 200, with only an error message in the body.
        if (pin != PIN) return json("""{"errorMessage":"Could not find driver with PIN $pin"}""")
        // The first matching name wins, in this order; names match whole, so checkEligibility
        // never catches shouldCheckEligibility. Login waits up to 10 s on the gate and answers
        // whether or not it was released. Unknown actions get an empty 200.
        return when {
            "login" in query -> loginGate.await(10, java.util.concurrent.TimeUnit.SECONDS).let { json("""{"result":"true","driver":$DRIVER,"locations":[{"dealerId":3,"dealerName":"South Depot"},{"dealerId":1,"dealerName":"North Yard"}]}""") }
            "setDealer" in query -> json("""{"vehicles":[{"id":7,"vin":"VIN7","vehicle":"Truck 7","lastOdometer":1200},{"id":8,"vin":"VIN8","vehicle":"Truck 8"}],"driver":$DRIVER}""")
            "shouldCheckEligibility" in query -> json("""{"checkEligibility":$checkEligibility}""")
            "checkEligibility" in query -> json("""{"eligible":$eligible,"shiftStart":0,"eligibleUntil":3600000,"restartTime":7200000}""")
            "getInspectionForms" in query -> json("""{"forms":[$FORM],"localizedStrings":{"pre_trip":{"en":"Pre-trip"}},"inspectionProceduresURL":"http://127.0.0.1/procedures","disciplineMatrixURL":$disciplineMatrixUrl}""")
            "getMissingReports" in query -> json("""{"forms":[$missingReports]}""")
            "saveReport" in query -> json("""{"driverName":"Ann Driver","id":900}""")
            else -> MockResponse()
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    companion object {
        // The driver object spliced into the login and setDealer answers.
        const val DRIVER = """{"driverId":42,"driverName":"Ann Driver","driverCurrentDealerName":"North Yard","driverIsActive":true,"acceptedDisclaimer":true,"hasCompletedDVIR":false}"""
        // Category 11 is required, allows pass-all, and holds a required pass/fail item and a
        // required integer item; category 13 is optional and holds one optional photo item.
        const val FORM = """{"id":1,"position":1,"descriptionTag":"pre_trip","inspectionCategories":[
            {"id":11,"position":1,"descriptionTag":"brakes","required":true,"allowPassAll":true,"inspectionItems":[
              {"responseType":"PASS_FAIL_RR","required":true,"id":111,"position":1,"descriptionTag":"service_brakes"},
              {"responseType":"INTEGER","required":true,"id":112,"position":2,"descriptionTag":"odometer"}]},
            {"id":13,"position":2,"descriptionTag":"trailer","required":false,"allowPassAll":false,"inspectionItems":[
              {"responseType":"PHOTO","required":false,"id":131,"position":1,"descriptionTag":"trailer_photo"}]}]}"""

        // Report JSON for vehicle 7 with one brakes item; fail and rr set its failed and
        // repair-required flags, its note is always filled, and date defaults to now.
        fun report(id: Int, tag: String = "pre_trip", date: Long = System.currentTimeMillis(), fail: Boolean = false, rr: Boolean = false) =
            """{"id":$id,"vehicleId":7,"date":$date,"descriptionTag":"$tag","driverName":"Ann Driver","driverSigned":true,"technicianSigned":false,
               "inspectionCategories":[{"position":1,"descriptionTag":"brakes","inspectionItems":[
               {"responseType":"PASS_FAIL_RR","fail":$fail,"repairRequired":$rr,"position":1,"descriptionTag":"service_brakes","other":"worn"}]}]}"""
    }
}

/**
 * Carries the server's host and port and the accepted PIN.
 */
fun loginIntent(server: FleetServer): Intent = Intent(app, MainActivity::class.java)
    .setAction(ExtraUtil.ACTION_LOGIN)
    .putExtra(ExtraUtil.EXTRA_URL, server.url)
    .putExtra(ExtraUtil.DRIVER_PIN, PIN)

/** Starts the app by the login intent and waits for the overview with its vehicles. */
fun startLoggedIn(server: FleetServer, intent: Intent = loginIntent(server)): ActivityController<MainActivity> {
    // The login answer is released only after setup, so it arrives once the screen is up.
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    server.releaseLogin()
    // Waits for the logged-in pref and for at least three entries in the vehicle spinner.
    idleUntil {
        app.appComponent.prefs.loggedIn && controller.get().shown<com.renlalio.dvir2.ui.overview.OverviewFragment>()
            ?.view?.findViewById<android.widget.Spinner>(R.id.vehicle_spinner)?.count ?: 0 >= 3
    }
    return controller
}

/** True when a shown view below this one has exactly this text. */
fun View.showsText(text: String): Boolean = when {
    // An invisible or gone view hides its whole subtree, since children are checked only below
    // visible parents.
    visibility != View.VISIBLE -> false
    this is android.widget.TextView && this.text.toString() == text -> true
    this is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).showsText(text) }
    else -> false
}

fun latestDialog(): android.app.Dialog? = org.robolectric.shadows.ShadowDialog.getLatestDialog()

/**
 * Runs the toolbar action for the menu id with no flags, as a tap would.
 */
fun Fragment.clickMenu(id: Int) {
    requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
}

/** Runs database work off the main thread, as the app does, and waits for it. */
fun <T> background(work: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().let { executor ->
    try { executor.submit(work).get() } finally { executor.shutdown() }
}

fun reportFromJson(json: String) =
    moshi.adapter(com.renlalio.dvir2.data.models.reports.ReportData::class.java).fromJson(json)!!

/** Draws a stroke on the shown signature dialog and confirms it. */
fun signLatestDialog() {
    // Waits until the pad has been laid out with a width above zero before touching it.
    idleUntil { latestDialog()?.findViewById<com.github.gcacace.signaturepad.views.SignaturePad>(R.id.signature_pad)?.width ?: 0 > 0 }
    val dialog = latestDialog() as androidx.appcompat.app.AlertDialog
    val pad = dialog.findViewById<com.github.gcacace.signaturepad.views.SignaturePad>(R.id.signature_pad)!!
    val start = android.os.SystemClock.uptimeMillis()
    // Event i has time start + 20i ms and point (20 + 30i, 20 + 15i); the up event at i = 6 lands
    // at (200, 110) after 120 ms.
    fun touch(action: Int, i: Int) =
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20L, action, 20f + i * 30, 20f + i * 15, 0))
    touch(android.view.MotionEvent.ACTION_DOWN, 0)
    (1..5).forEach { touch(android.view.MotionEvent.ACTION_MOVE, it) }
    touch(android.view.MotionEvent.ACTION_UP, 6)
    val confirm = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
    // Confirm is expected to be enabled after the stroke; otherwise the test fails here.
    org.junit.Assert.assertTrue(confirm.isEnabled)
    confirm.performClick()
}

/** The services started since the last call, by class. */
fun startedServices(): List<String> = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()

/** Picks the vehicle in the overview's spinner, as the driver does. */
fun MainActivity.selectVehicle(id: Int) {
    val spinner = shown<com.renlalio.dvir2.ui.overview.OverviewFragment>()!!.requireView().findViewById<android.widget.Spinner>(R.id.vehicle_spinner)
    // Waits until the spinner lists the vehicle, then selects its position; every entry is cast to
    // VehicleData.
    idleUntil { (0 until spinner.count).any { (spinner.getItemAtPosition(it) as com.renlalio.dvir2.data.models.login.VehicleData).id == id } }
    spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as com.renlalio.dvir2.data.models.login.VehicleData).id == id })
}
