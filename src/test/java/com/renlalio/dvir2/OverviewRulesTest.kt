/*
 * Exercises the overview store directly. reduce is called on a fixed starting state to check how
 * vehicle selection, the vehicle list and the show-all toggle interact. effects is run against
 * reports written straight into the database to check which reports count as recent, and the last
 * test renders the vehicle spinner adapter's prompt entry.
 */
package com.renlalio.dvir2

import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.overview.LoadAllReports
import com.renlalio.dvir2.ui.overview.OverviewAction
import com.renlalio.dvir2.ui.overview.OverviewState
import com.renlalio.dvir2.ui.overview.ReportsUpdated
import com.renlalio.dvir2.ui.overview.VehicleSelected
import com.renlalio.dvir2.ui.overview.VehiclesUpdated
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class OverviewRulesTest {
    private val temp = VehicleData(77, null, "Rental 77", null)
    /**
     * The temporary vehicle 77 is the only vehicle in the starting state's list.
     */
    private val state = OverviewState(listOf(temp), temp, listOf(), null, null, listOf(), listOf(), null, false, false, false, false)

    @Test
    fun vehicleIdIsParkedUntilTheVehiclesArrive() {
        val store = app.appComponent.overviewStore
        // An id that is not in the list yet is parked in selectVehicleId, while selectedVehicleId
        // stays null.
        val parked = store.reduce(state, VehicleSelected(9))
        assertEquals(9, parked.selectVehicleId)
        assertNull(parked.selectedVehicleId)

        // Trace: server vehicles 7 and 9 are appended after the temporary 77, giving 77, 7, 9. The
        // parked 9 is now present, so it becomes the selection and the parked id is cleared.
        val arrived = store.reduce(parked, VehiclesUpdated(listOf(VehicleData(7, "V7", "Truck 7", null), VehicleData(9, "V9", "Truck 9", null))))
        assertEquals(listOf(77, 7, 9), arrived.vehicles.map { it.id })
        assertEquals(9, arrived.selectedVehicleId)
        assertNull(arrived.selectVehicleId)

        // -1 is taken as the selection at once even though no vehicle has that id, and it also
        // drops the parked 9.
        val placeholder = store.reduce(parked, VehicleSelected(-1))
        assertEquals(-1, placeholder.selectedVehicleId)
        assertNull(placeholder.selectVehicleId)
    }

    @Test
    fun showAllToggleNeedsASelectedVehicle() {
        val store = app.appComponent.overviewStore
        // LoadAllReports has no effect until a vehicle is selected.
        assertFalse(store.reduce(state, LoadAllReports).showAllReports)
        val selected = store.reduce(state, VehicleSelected(77))
        assertTrue(store.reduce(selected, LoadAllReports).showAllReports)

        // ReportsUpdated with true turns the toggle on, and selecting -1 turns it off again.
        val withToggle = store.reduce(selected, ReportsUpdated(listOf(), true))
        assertTrue(withToggle.showReportToggle)
        assertFalse(store.reduce(withToggle, VehicleSelected(-1)).showReportToggle)
    }

    @Test
    fun recentReportsAreThoseOfTheLastTwoDaysAndAtLeastFive() {
        // Trace: reports 1 to 6 are 1 to 6 hours old, while 7 and 8 are 90 hours old, beyond two
        // days. Report 9 is 100 hours old but was repaired an hour ago, so it counts as recent.
        // The result is 1 to 6 and then 9, ordered by report date with the newest first, and the
        // hidden 7 and 8 turn the toggle on.
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        val recent = (1..6).map { reportFromJson(FleetServer.report(it, date = now - it * hour)) }
        val old = (7..8).map { reportFromJson(FleetServer.report(it, date = now - 90 * hour)) }
        val repairedLately = reportFromJson(FleetServer.report(9, date = now - 100 * hour)).copy(technicianSigned = true, repairDate = now - hour)
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 9), shownReports(recent + old + repairedLately).map { it.reports.map { r -> r.id } }.last())
        assertTrue(shownReports(recent + old + repairedLately).last().showReportToggle)

        // With only reports 1 and 2 recent, older reports are added to reach five: 7, 8 and 10, by
        // date with the newest first. That uses up every report, and the toggle stays off.
        val few = shownReports(recent.take(2) + old + reportFromJson(FleetServer.report(10, date = now - 99 * hour))).last()
        assertEquals(listOf(1, 2, 7, 8, 10), few.reports.map { it.id })
        assertFalse(few.showReportToggle)
    }

    @Test
    fun vehicleSpinnerShowsTheSelectPromptForANullItem() {
        // A null entry renders "Select" in both the closed spinner and its dropdown.
        val adapter = com.renlalio.dvir2.ui.overview.VehicleSpinnerAdapter(app).apply { add(null) }
        val parent = android.widget.FrameLayout(app)
        assertEquals("Select", (adapter.getView(0, null, parent) as android.widget.TextView).text.toString())
        assertEquals("Select", (adapter.getDropDownView(0, null, parent) as android.widget.TextView).text.toString())
    }

    /**
     * Replaces every stored report with the given list, then runs the store's effects with a state
     * source fixed on vehicle 7. It feeds VehicleSelected(7) and collects each ReportsUpdated, and
     * callers use the last one collected.
     */
    private fun shownReports(reports: List<com.renlalio.dvir2.data.models.reports.ReportData>): List<ReportsUpdated> {
        background { app.appComponent.db.reportDao().run { deleteAll(); insertAllReplaceOnConflict(reports) } }
        val actions = PublishSubject.create<OverviewAction>()
        val updates = CopyOnWriteArrayList<ReportsUpdated>()
        // The lambda supplies the current state to effects; here it is always the starting state
        // with vehicle 7 selected.
        val subscription = app.appComponent.overviewStore.effects(actions) { state.copy(selectedVehicleId = 7) }
            .subscribe { if (it is ReportsUpdated) updates += it }
        actions.onNext(VehicleSelected(7))
        // The subscription is disposed only after at least one ReportsUpdated has arrived; updates
        // is a thread-safe list because effects may emit from another thread.
        idleUntil { updates.isNotEmpty() }
        subscription.dispose()
        return updates
    }
}
