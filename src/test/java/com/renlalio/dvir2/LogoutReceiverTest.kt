/*
 * Sends the app's LOGOUT broadcast after setting prefs to logged in with a stored PIN, and checks
 * that the broadcast clears loggedIn while the driver PIN stays stored.
 */
package com.renlalio.dvir2

import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutReceiverTest {
    @Test
    fun logoutBroadcastClearsOnlyTheLoggedInFlag() {
        val prefs = app.appComponent.prefs
        prefs.loggedIn = true
        prefs.driverPin = PIN
        app.sendBroadcast(Intent("com.renlalio.dvir2.LOGOUT"))
        idleUntil { !prefs.loggedIn }
        assertEquals(PIN, prefs.driverPin)
    }
}
