/*
 * Drives the login screen and login intents end to end against a FleetServer, through
 * MainActivity, as a user or another app would. Each test ends on the overview or on field errors
 * and then checks what was stored in prefs and which requests the server received. One test
 * listens to OkHttp's logger to check that the PIN does not show up as a pin= query parameter.
 * Another checks that a login intent arriving while already logged in changes the vehicle and
 * location and forces a refresh, without a second login request.
 */
package com.renlalio.dvir2

import android.widget.Spinner
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.login.LoginFragment
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService
import com.renlalio.dvir2.util.ExtraUtil
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun loginWithUrlAndPinShowsOverview() {
        // A thread-safe list, because OkHttp may publish log records from its own threads while
        // the test thread reads them.
        val logged = java.util.concurrent.CopyOnWriteArrayList<String>()
        // The handler goes on the java.util.logging logger named after OkHttpClient, so every
        // record written there during the login is collected for the check at the end.
        val httpLog = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient::class.java.name)
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        httpLog.addHandler(handler)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shown<LoginFragment>() != null }
        val view = activity.shown<LoginFragment>()!!.requireView()
        view.findViewById<android.widget.EditText>(R.id.server_url).setText(server.url)
        view.findViewById<android.widget.EditText>(R.id.driver_pin).setText(PIN)
        server.releaseLogin()
        view.findViewById<android.view.View>(R.id.login_button).performClick()

        // The overview's driver name only matches once the login has succeeded and the overview
        // fragment has loaded its data.
        idleUntil { activity.shown<OverviewFragment>()?.view?.text(R.id.driver_name) == "Ann Driver" }
        val prefs = app.appComponent.prefs
        assertEquals("http://${server.url}", prefs.serverUrl)
        // dealerId 1 comes from the server's login answer.
        assertEquals(1, prefs.dealerId)
        assertTrue(prefs.loggedIn)
        val spinner = activity.shown<OverviewFragment>()!!.requireView().findViewById<Spinner>(R.id.vehicle_spinner)
        // There are 3 spinner entries, and the server's Truck 7 sits at position 1, so one entry
        // stands ahead of the server's vehicles.
        idleUntil { spinner.count == 3 }
        assertEquals("Truck 7", (spinner.getItemAtPosition(1) as VehicleData).name)
        httpLog.removeHandler(handler)
        // The handler is removed first, and then no collected message may hold the PIN as a pin=
        // query parameter.
        assertTrue(logged.none { it.contains("pin=$PIN") })
    }

    @Test
    fun loginIntentArrivingOnTheLoginScreenLogsIn() {
        server.releaseLogin()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { controller.get().shown<LoginFragment>() != null }
        // newIntent delivers the login intent to the activity that is already on the login screen,
        // rather than starting a new one.
        controller.newIntent(loginIntent(server))
        idleUntil { controller.get().shown<OverviewFragment>()?.view?.text(R.id.driver_name) == "Ann Driver" }
        assertTrue(app.appComponent.prefs.loggedIn)
    }

    @Test
    fun loginErrorsLandOnTheFieldTheyConcern() {
        server.releaseLogin()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shown<LoginFragment>() != null }
        val view = activity.shown<LoginFragment>()!!.requireView()
        fun login(url: String, pin: String) {
            view.findViewById<android.widget.EditText>(R.id.server_url).setText(url)
            view.findViewById<android.widget.EditText>(R.id.driver_pin).setText(pin)
            view.findViewById<android.view.View>(R.id.login_button).performClick()
        }
        val urlLayout = view.findViewById<TextInputLayout>(R.id.server_url_layout)
        val pinLayout = view.findViewById<TextInputLayout>(R.id.driver_pin_layout)

        // An unknown PIN against the right server sets only the PIN field's error.
        login(server.url, "9999")
        idleUntil { pinLayout.error == "Driver PIN not found" }
        assertNull(urlLayout.error)

        // A path the server does not serve turns into a URL error. The PIN field's earlier error
        // must be gone, and neither failure marks the user as logged in.
        login(server.url + "/nothing", PIN)
        idleUntil { urlLayout.error == "Invalid server URL" }
        assertNull(pinLayout.error)
        assertFalse(app.appComponent.prefs.loggedIn)
    }

    @Test
    fun loginIntentLogsInWithATemporaryVehicleSelected() {
        // Vehicle 77 is both selected and declared temporary with its own name, so it can be
        // chosen even though the server does not list it.
        val intent = loginIntent(server).putExtra(ExtraUtil.SELECT_VEHICLE_ID, 77)
            .putExtra(ExtraUtil.TEMPORARY_VEHICLE_ID, 77).putExtra(ExtraUtil.TEMPORARY_VEHICLE_NAME, "Rental 77")
        val activity = startLoggedIn(server, intent).get()
        val spinner = activity.shown<OverviewFragment>()!!.requireView().findViewById<Spinner>(R.id.vehicle_spinner)
        // Trace: the temporary vehicle adds a fourth spinner entry and pushes Truck 7 from
        // position 1 to position 2, so it sits ahead of the server's vehicles. A getMissingReports
        // request with vehicleId 77 shows the selection reached the server.
        idleUntil { spinner.count == 4 && server.requests("getMissingReports").any { it.requestUrl.queryParameter("vehicleId") == "77" } }
        assertEquals("Truck 7", (spinner.getItemAtPosition(2) as VehicleData).name)
        // The PIN from the intent is saved to prefs as well.
        assertEquals(PIN, app.appComponent.prefs.driverPin)
    }

    @Test
    fun loginIntentWhenLoggedInSelectsVehicleStoresLocationAndForcesRefresh() {
        val controller = startLoggedIn(server)
        val view = controller.get().shown<OverviewFragment>()!!.requireView()
        idleUntil { view.text(R.id.location_name) == "North Yard" }
        startedServices()
        // While already logged in, this intent carries a vehicle id and a location for the
        // overview to take over.
        controller.newIntent(loginIntent(server).putExtra(ExtraUtil.SELECT_VEHICLE_ID, 8).putExtra(ExtraUtil.LOCATION, "Dock 4"))

        idleUntil { view.text(R.id.location_name) == "Dock 4" }
        idleUntil { server.requests("getMissingReports").any { it.requestUrl.queryParameter("vehicleId") == "8" } }
        // generateSequence pulls the recorded started services until none is left; first throws
        // NoSuchElementException if none of them is UpdateVehicleService.
        val refresh = generateSequence { org.robolectric.Shadows.shadowOf(app).nextStartedService }
            .first { it.component!!.className == UpdateVehicleService::class.java.name }
        // That service start must carry force set to true.
        assertTrue(refresh.getBooleanExtra("force", false))
        // There is exactly one login request in total, so the second intent did not log in again.
        assertEquals(1, server.requests("login").size)
    }
}
