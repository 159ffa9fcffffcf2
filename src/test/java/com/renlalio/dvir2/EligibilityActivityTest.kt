/*
 * Plays the part of another app that starts CheckEligibilityActivity with a server address and
 * driver PIN as extras, against a FleetServer that each test creates and tearDown stops. Once a
 * dialog showing "Eligible" appears, the test presses its negative button. It then checks that the
 * activity finishes with RESULT_OK, that both extras were written to prefs, and that the server
 * received exactly one checkEligibility call whose pin query parameter is the PIN.
 */
package com.renlalio.dvir2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.renlalio.dvir2.ui.CheckEligibilityActivity
import com.renlalio.dvir2.util.ExtraUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EligibilityActivityTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun anotherAppChecksEligibilityAndGetsOkOnLogin() {
        val intent = Intent(app, CheckEligibilityActivity::class.java)
            .putExtra(ExtraUtil.EXTRA_URL, server.url)
            .putExtra(ExtraUtil.DRIVER_PIN, PIN)
        val activity = Robolectric.buildActivity(CheckEligibilityActivity::class.java, intent).setup().get()
        idleUntil { latestDialog()?.window?.decorView?.showsText("Eligible") == true }

        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("http://${server.url}", app.appComponent.prefs.serverUrl)
        assertEquals(PIN, app.appComponent.prefs.driverPin)
        assertTrue(server.requests("checkEligibility").single().requestUrl.queryParameter("pin") == PIN)
    }
}
