/*
 * Covers how MainActivity starts and navigates: login in a single pane when logged out, the
 * overview when logged in, a master-detail layout on a large screen, back navigation out of
 * settings, recreation onto a large screen, and restoring the screen history from saved state.
 * Screen size comes from Robolectric qualifiers set before the activity is built or recreated.
 * Tests that need a session log in through the mock server; the others either set the logged-in
 * pref or start logged out.
 */
package com.renlalio.dvir2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.login.LoginFragment
import com.renlalio.dvir2.ui.navigation.MasterDetailRoot
import com.renlalio.dvir2.ui.navigation.SinglePaneRoot
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.ui.settings.SettingsFragmentContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = FleetServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun loggedOutStartShowsLoginInSinglePane() {
        // Built with no login intent and without setting the logged-in flag.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shown<LoginFragment>() != null }
        assertTrue(activity.findViewById<android.view.View>(R.id.container) is SinglePaneRoot)
        assertFalse(MainActivity.isMasterDetail)
    }

    @Test
    fun loggedInStartShowsOverview() {
        // Setting the flag alone is enough to skip login; this test uses no server.
        app.appComponent.prefs.loggedIn = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shown<OverviewFragment>() != null }
        assertNull(activity.shown<LoginFragment>())
    }

    @Test
    fun largeScreenShowsMasterDetailWithFullscreenLogin() {
        // These qualifiers give a screen wide enough for the master-detail root.
        RuntimeEnvironment.setQualifiers("w1000dp-h800dp")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.shown<LoginFragment>() != null }
        assertTrue(activity.findViewById<android.view.View>(R.id.container) is MasterDetailRoot)
        assertTrue(MainActivity.isMasterDetail)
        // Login sits in the master pane, and a guideline at 1.0 gives the master the whole width,
        // so login fills the screen.
        assertEquals(R.id.master, activity.shown<LoginFragment>()!!.id)
        val guideline = activity.findViewById<Guideline>(R.id.guideline)
        assertEquals(1.0f, (guideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent)
    }

    @Test
    fun backLeavesSettingsThenReportsTheRoot() {
        val activity = startLoggedIn(server).get()
        activity.shown<OverviewFragment>()!!.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .menu.performIdentifierAction(R.id.settings, 0)
        idleUntil { activity.shown<SettingsFragmentContainer>() != null }

        // Back from settings returns to the overview; another back through the delegate is then
        // expected to return false at the root.
        activity.onBackPressed()
        idleUntil { activity.shown<OverviewFragment>() != null }
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is SettingsFragmentContainer })
        assertFalse(activity.backstackDelegate.onBackPressed())
    }

    @Test
    fun settingsAndBackInQuickSuccessionLeaveTheOverview() {
        val activity = startLoggedIn(server).get()
        activity.shown<OverviewFragment>()!!.clickMenu(R.id.settings)
        // Back comes right after the menu tap, with no idling in between, so the two actions
        // overlap.
        activity.onBackPressed()
        idleUntil { activity.shown<OverviewFragment>() != null }
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is SettingsFragmentContainer })
    }

    @Test
    fun rotationToLargeScreenMovesFragmentsIntoMasterAndDetails() {
        val controller = startLoggedIn(server)
        controller.get().shown<OverviewFragment>()!!.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .menu.performIdentifierAction(R.id.settings, 0)
        idleUntil { controller.get().shown<SettingsFragmentContainer>() != null }

        // Changing the qualifiers and then recreating mimics turning the device onto a large
        // screen; afterwards both fragments are visible, the overview in master and settings in
        // details.
        RuntimeEnvironment.setQualifiers("w1000dp-h800dp")
        controller.recreate()
        val activity = controller.get()
        idleUntil { activity.shown<SettingsFragmentContainer>() != null && activity.shown<OverviewFragment>() != null }
        assertEquals(R.id.master, activity.shown<OverviewFragment>()!!.id)
        assertEquals(R.id.details, activity.shown<SettingsFragmentContainer>()!!.id)
        assertNotNull(activity.findViewById<android.view.View>(R.id.details))
    }

    @Test
    fun keyHistoryIsRestoredFromSavedStateAfterProcessDeath() {
        val controller = startLoggedIn(server)
        controller.get().shown<OverviewFragment>()!!.clickMenu(R.id.settings)
        idleUntil { controller.get().shown<SettingsFragmentContainer>() != null }
        // Saving state and building a fresh activity from the bundle mimics process death.
        val saved = android.os.Bundle()
        controller.pause().saveInstanceState(saved).stop()

        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        idleUntil { restored.shown<SettingsFragmentContainer>() != null }
        // Only settings is shown after the restore; back then rebuilds the overview from the
        // restored history instead of finishing.
        assertNull(restored.shown<OverviewFragment>())
        restored.onBackPressed()
        idleUntil { restored.shown<OverviewFragment>() != null }
        assertNull(restored.supportFragmentManager.fragments.firstOrNull { it is SettingsFragmentContainer })
        assertFalse(restored.isFinishing)
    }
}
