/*
 * Checks the error rules without driving any screen. It covers how ExtraException.checkForError
 * turns a server response body into an exception or null, and how ExtraUtil.createFullBaseUrl
 * turns typed text into a base URL. It also covers which user message customMsg gives for each
 * exception type, and on which field the login store's reducer puts a LoginFailed error.
 * Robolectric supplies the Context and the app component that the last two need.
 */
package com.renlalio.dvir2

import com.renlalio.dvir2.data.remote.DriverPinNotFound
import com.renlalio.dvir2.data.remote.ExtraException
import com.renlalio.dvir2.data.remote.InvalidServerUrl
import com.renlalio.dvir2.data.remote.SubmitReportException
import com.renlalio.dvir2.data.remote.UncaughtExtraException
import com.renlalio.dvir2.ui.login.LoginFailed
import com.renlalio.dvir2.ui.login.LoginState
import com.renlalio.dvir2.ui.overview.VinNotFoundException
import com.renlalio.dvir2.util.ExtraUtil
import com.renlalio.dvir2.util.customMsg
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException

@RunWith(RobolectricTestRunner::class)
class ErrorRulesTest {
    @Test
    fun serverErrorBodiesMapToExceptions() {
        // The errorMessage text picks the type: a message about a missing driver becomes
        // DriverPinNotFound.
        assertTrue(ExtraException.checkForError("""{"errorMessage":"Could not find driver with PIN 9"}""") is DriverPinNotFound)
        // The text after the "Error saving report: " prefix is kept as err, here "disk full", and
        // customMsg later appends it to its own prefix.
        assertEquals("disk full", (ExtraException.checkForError("""{"errorMessage":"Error saving report: disk full"}""") as SubmitReportException).err)
        // Both keys occur: the last mapping decides.
        assertTrue(ExtraException.checkForError("""{"errorMessage":"Could not find driver. Error saving report: x"}""") is SubmitReportException)
        // An errorMessage that matches no known text still yields an exception,
        // UncaughtExtraException, rather than null.
        assertTrue(ExtraException.checkForError("""{"errorMessage":"Vehicle locked"}""") is UncaughtExtraException)
        // A JSON body without errorMessage yields null.
        assertNull(ExtraException.checkForError("""{"result":"true"}"""))
        // Bodies that are not JSON split two ways: a "Not Found" page counts as a wrong server
        // URL, while other HTML lets the JSONException from parsing reach the caller.
        assertThrows(InvalidServerUrl::class.java) { ExtraException.checkForError("<h1>Not Found</h1>") }
        assertThrows(JSONException::class.java) { ExtraException.checkForError("<h1>Server Error</h1>") }
    }

    @Test
    fun typedServerUrlBecomesTheBaseUrl() {
        // Worked cases: surrounding spaces and the path are dropped, and a named host typed with
        // http comes back as https. A bare localhost with a port gets http, an explicit https with
        // a port is kept, and a single word is expanded into a full host under a fixed domain.
        assertEquals("https://fleet.example.com", ExtraUtil.createFullBaseUrl(" http://fleet.example.com/login "))
        assertEquals("http://localhost:8080", ExtraUtil.createFullBaseUrl("localhost:8080"))
        assertEquals("https://localhost:8443", ExtraUtil.createFullBaseUrl("https://localhost:8443"))
        assertEquals("https://acme.fleetserver.example", ExtraUtil.createFullBaseUrl("acme"))
    }

    @Test
    fun errorsReadAsMessages() {
        val context = app
        // JDK network and TLS exceptions each get a fixed message of their own, and
        // IllegalArgumentException shares its wording with InvalidServerUrl.
        assertEquals("Could not connect to the server", UnknownHostException().customMsg(context))
        assertEquals("Invalid server URL", IllegalArgumentException("bad").customMsg(context))
        assertEquals("The server's certificate could not be verified", SSLPeerUnverifiedException("x").customMsg(context))
        assertEquals("The server did not answer in time", SocketTimeoutException().customMsg(context))
        assertEquals("Invalid server URL", InvalidServerUrl().customMsg(context))
        assertEquals("Driver PIN not found", DriverPinNotFound().customMsg(context))
        assertEquals("Error submitting report: disk full", SubmitReportException("disk full").customMsg(context))
        assertEquals("VIN not found", VinNotFoundException("X").customMsg(context))
        // Any other exception falls back to its own message, and one with no message falls back to
        // the empty string, so none of these cases gives null.
        assertEquals("boom", IllegalStateException("boom").customMsg(context))
        assertEquals("", IllegalStateException().customMsg(context))
    }

    @Test
    fun failedLoginErrorsLandOnTheirField() {
        // The store's reduce is called directly on a hand-built state, so no network or view is
        // involved.
        val store = app.appComponent.loginStore
        // The starting state already holds an error in its last field, and the checks below show
        // that a failure replaces that stale error instead of keeping it.
        val state = LoginState("u", "p", true, false, null, null, IllegalStateException())
        fun fail(error: Throwable) = store.reduce(state, LoginFailed(error))
        // InvalidServerUrl, a certificate failure and IllegalArgumentException all count as URL
        // problems: each lands on serverUrlError, and both other error fields are cleared.
        listOf(InvalidServerUrl(), SSLPeerUnverifiedException("x"), IllegalArgumentException()).forEach {
            val after = fail(it)
            assertSame(it, after.serverUrlError)
            assertNull(after.driverPinError)
            assertNull(after.otherError)
        }
        val pin = DriverPinNotFound()
        // A PIN the server does not know lands on driverPinError.
        assertSame(pin, fail(pin).driverPinError)
        val other = UnknownHostException()
        // Everything else, such as an unreachable host, lands on otherError, and the failure
        // leaves loggingIn false.
        assertSame(other, fail(other).otherError)
        assertEquals(false, fail(other).loggingIn)
    }
}
