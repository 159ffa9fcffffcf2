/*
 * Checks the dark-mode preference: a choice changes the night mode at once, is saved in prefs and
 * is applied again when the app's onCreate runs, and the automatic choice first asks for location.
 * openSettings logs in, taps the settings menu and returns the settings fragment nested in its
 * container. tearDown resets the night mode so one test's choice does not carry into the next.
 */
package com.renlalio.dvir2

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import com.renlalio.dvir2.ui.settings.SettingsFragment
import com.renlalio.dvir2.ui.settings.SettingsFragmentContainer
import com.takisoft.preferencex.SimpleMenuPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = FleetServer()

    @After
    fun tearDown() {
        server.stop()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun openSettings(): SettingsFragment {
        val activity = startLoggedIn(server).get()
        activity.shown<com.renlalio.dvir2.ui.overview.OverviewFragment>()!!.clickMenu(R.id.settings)
        // The settings fragment is a child of the container, so the wait looks in the container's
        // child fragment manager.
        idleUntil { activity.shown<SettingsFragmentContainer>()?.childFragmentManager?.fragments?.firstOrNull() is SettingsFragment }
        return activity.shown<SettingsFragmentContainer>()!!.childFragmentManager.fragments.first() as SettingsFragment
    }

    @Test
    fun darkModeChoiceIsAppliedAtOnceAndAtTheNextStart() {
        val settings = openSettings()
        assertEquals("1.0.16-rc2", settings.findPreference<Preference>("appVersion")!!.summary)
        // callChangeListener runs the preference's change listener directly, bypassing the menu
        // popup.
        settings.findPreference<SimpleMenuPreference>("darkMode")!!.callChangeListener("On")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("On", app.appComponent.prefs.darkMode)

        // Resetting the mode and running onCreate again shows that the saved choice is read back
        // at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun autoDarkModeAsksForLocationFirst() {
        val settings = openSettings()
        settings.findPreference<SimpleMenuPreference>("darkMode")!!.callChangeListener("Auto")
        idleUntil { latestDialog()?.window?.decorView?.showsText("Automatic dark mode needs your location to know when the sun sets.") == true }
        // Auto maps to the time-based night mode even while the location dialog is shown.
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.getDefaultNightMode())
    }
}
