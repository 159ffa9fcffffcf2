/*
 * Checks the new-report rules without any screen: which items count as ready or filled for each
 * response type, when a report is complete, how the reducer handles form updates, pass-all and
 * not-applicable actions, how queued repairs merge into reports, and how the percentage draw
 * decides which items appear. The item and category helpers build fixtures with defaults, so each
 * assertion states only the flags it varies. The reducer and the effects stream come from the
 * app's component. The draw test first stores a form in the database and then subscribes to
 * effects.
 */
package com.renlalio.dvir2

import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.data.models.queueduploads.mergeInto
import com.renlalio.dvir2.ui.newreport.CategoryNaChanged
import com.renlalio.dvir2.ui.newreport.FormUpdated
import com.renlalio.dvir2.ui.newreport.NewReportCategoryData
import com.renlalio.dvir2.ui.newreport.NewReportInspectionItemData
import com.renlalio.dvir2.ui.newreport.NewReportState
import com.renlalio.dvir2.ui.newreport.PassAllInCategoryChanged
import com.renlalio.dvir2.util.ResponseType
import com.renlalio.dvir2.util.ResponseType.COMMENTS
import com.renlalio.dvir2.util.ResponseType.PASS_FAIL_RR
import com.renlalio.dvir2.util.ResponseType.PHOTO
import com.renlalio.dvir2.util.ResponseType.YES_NO
import com.renlalio.dvir2.data.models.forms.InspectionFormData
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {
    /**
     * Builds a required, unanswered item by default. id fills the first and fourth constructor
     * arguments and the tag suffix, so fixtures with distinct ids never share those values.
     */
    private fun item(type: ResponseType, required: Boolean = true, pass: Boolean = false, fail: Boolean = false, rr: Boolean = false, other: String? = null, id: Int = 1) =
        NewReportInspectionItemData(id, type, "tag$id", id, required, pass, fail, rr, other)

    /**
     * The default id 10 is the category that the reducer test later targets with
     * PassAllInCategoryChanged.
     */
    private fun category(vararg items: NewReportInspectionItemData, required: Boolean = true, na: Boolean = false, id: Int = 10) =
        NewReportCategoryData(id, items.toList(), "cat$id", id, required, na, true)

    @Test
    fun itemReadinessAndFilledRules() {
        // pass/fail/repair-required
        assertFalse(item(PASS_FAIL_RR, rr = true, other = "note").isItemReadyForSubmission)
        // The same failed, repair-required item is rejected with a whitespace-only note and
        // accepted with text, so the expected rule ignores blank notes.
        assertFalse(item(PASS_FAIL_RR, fail = true, rr = true, other = " ").isItemReadyForSubmission)
        assertTrue(item(PASS_FAIL_RR, fail = true, rr = true, other = "worn").isItemReadyForSubmission)
        // An unanswered item blocks submission only when it is required.
        assertFalse(item(PASS_FAIL_RR).isItemReadyForSubmission)
        assertTrue(item(PASS_FAIL_RR, required = false).isItemReadyForSubmission)
        // Filled asks only whether an answer exists, so this failed item with no note counts as
        // filled even though it could not be submitted.
        assertTrue(item(PASS_FAIL_RR, fail = true, rr = true).isItemFilled)
        // yes/no: a "no" needs a note
        assertFalse(item(YES_NO, fail = true).isItemReadyForSubmission)
        // A yes answer needs no note, while the "no" above without one is rejected.
        assertTrue(item(YES_NO, pass = true).isItemReadyForSubmission)
        assertFalse(item(YES_NO).isItemReadyForSubmission)
        // An optional, unanswered yes/no item still does not count as filled.
        assertFalse(item(YES_NO, required = false).isItemFilled)
        // text-like answers
        assertFalse(item(COMMENTS, other = "  ").isItemReadyForSubmission)
        // A photo path held in other counts as the answer.
        assertTrue(item(PHOTO, other = "/photo").isItemReadyForSubmission)
        // Optional items may be submitted unanswered, yet the next line shows they are not filled,
        // so ready and filled differ for optional items.
        assertTrue(item(PHOTO, required = false).isItemReadyForSubmission)
        assertFalse(item(PHOTO, required = false).isItemFilled)
    }

    @Test
    fun reportIsCompleteWhenEveryCategoryIsReadyOrOptionalAndNotApplicable() {
        // The other arguments are empty, so only the categories decide completeness.
        fun state(vararg categories: NewReportCategoryData) = NewReportState("t", 7, 0, categories.toList(), listOf(), mapOf())
        val unanswered = item(PASS_FAIL_RR)
        // Not applicable excuses an unanswered category only when that category is optional; an
        // optional category that is not marked still needs its items ready.
        assertTrue(state(category(unanswered, required = false, na = true)).complete)
        assertFalse(state(category(unanswered, required = true, na = true)).complete)
        assertFalse(state(category(unanswered, required = false)).complete)
        assertTrue(state(category(item(PASS_FAIL_RR, pass = true))).complete)
    }

    @Test
    fun newReportReducerKeepsAnswersAndAppliesPassAllAndNotApplicable() {
        // Uses the app's own store, so reduce runs the real reducer.
        val store = app.appComponent.newReportStore
        // Prior state: category 10 marked not applicable, item 1 failed with a note, item 2
        // unanswered, and item 1 drawn to appear.
        val answered = NewReportState("t", 7, 0,
            listOf(category(item(PASS_FAIL_RR, fail = true, rr = true, other = "worn", id = 1), item(PASS_FAIL_RR, id = 2)).copy(na = true)),
            listOf(), mapOf(1 to true))
        // The fresh form drops item 2 and adds comment item 3 plus a new category 20 holding item
        // 4, all unanswered.
        val fresh = listOf(category(item(PASS_FAIL_RR, id = 1), item(COMMENTS, id = 3)), category(item(YES_NO, id = 4), id = 20))

        // The reducer is expected to carry item 1's earlier answers over by id, take item 3 as
        // sent, keep category 10's not-applicable flag, leave the new category 20 applicable, and
        // replace the appearance map with the one in the update.
        val updated = store.reduce(answered, FormUpdated(fresh, mapOf(1 to true, 3 to false)))
        assertEquals(item(PASS_FAIL_RR, fail = true, rr = true, other = "worn", id = 1), updated.categories[0].items[0])
        assertEquals(item(COMMENTS, id = 3), updated.categories[0].items[1])
        assertTrue(updated.categories[0].na)
        assertFalse(updated.categories[1].na)
        assertEquals(mapOf(1 to true, 3 to false), updated.itemAppearances)

        // Pass-all on category 10 sets pass and clears fail on every item but keeps item 1's
        // repair-required flag.
        val passed = store.reduce(updated, PassAllInCategoryChanged(10, true)).categories[0].items
        assertTrue(passed.all { it.pass && !it.fail } && passed[0].rr)
        // Turning pass-all off clears pass on every item, while item 1 stays failed.
        val cleared = store.reduce(updated, PassAllInCategoryChanged(10, false)).categories[0].items
        assertTrue(cleared.none { it.pass } && cleared[0].fail)
        assertTrue(store.reduce(updated, CategoryNaChanged(20, true)).categories[1].na)
    }

    @Test
    fun queuedRepairIsMergedIntoItsReport() {
        // Report 501 has one failed, repair-required item; report 502 has none.
        val report = reportFromJson(FleetServer.report(501, fail = true, rr = true))
        val other = reportFromJson(FleetServer.report(502))
        // Both repairs target 501. The assertions expect the first one in the list to be applied,
        // with its signer, date and comments, even though the second has the later date.
        val repairs = listOf(
            RepairUploadData("sig", "Tech Tom", 501, 1_700_000_000_000, "new pads"),
            RepairUploadData("sig", "Second", 501, 1_800_000_000_000, null)
        )
        val merged = repairs.mergeInto(listOf(report, other))
        // A report with no queued repair comes back equal and in its place.
        assertEquals(other, merged[1])
        with(merged[0]) {
            assertTrue(technicianSigned)
            assertEquals("Tech Tom", technicianName)
            assertEquals(1_700_000_000_000, repairDate)
            assertEquals("new pads", repairComments)
            // After the merge, the report no longer counts as failed or as needing repair.
            assertFalse(failed || repairRequired)
        }
    }

    @Test
    fun itemsAppearByTheirPercentageAndKeepTheirDraw() {
        // Item 1 has no percentage, item 2 has 0 and item 3 has 100, so the draw has a fixed
        // outcome and the test is deterministic.
        val form = moshi.adapter(InspectionFormData::class.java).fromJson("""{"id":1,"position":1,"descriptionTag":"pre_trip","inspectionCategories":[
            {"id":11,"position":1,"descriptionTag":"brakes","required":true,"allowPassAll":true,"inspectionItems":[
            {"responseType":"PASS_FAIL_RR","required":true,"id":1,"position":1,"descriptionTag":"always"},
            {"responseType":"PASS_FAIL_RR","required":true,"id":2,"position":2,"descriptionTag":"never","appearancePercentage":0},
            {"responseType":"PASS_FAIL_RR","required":true,"id":3,"position":3,"descriptionTag":"sure","appearancePercentage":100}]}]}""")!!
        // Stored off the main thread; the state below names the same pre_trip tag.
        background { app.appComponent.db.inspectionFormDao().insertReplaceOnConflict(form) }
        // Subscribes to the store's effects with a state holding the given draw map and returns
        // the first FormUpdated emitted. The list is copy-on-write because emissions may arrive on
        // another thread while idleUntil reads the list on this one.
        fun formUpdate(drawn: Map<Int, Boolean>): FormUpdated {
            val updates = CopyOnWriteArrayList<FormUpdated>()
            val state = NewReportState("pre_trip", 7, 0, listOf(), listOf(), drawn)
            val subscription = app.appComponent.newReportStore.effects(PublishSubject.create()) { state }
                .subscribe { if (it is FormUpdated) updates += it }
            idleUntil { updates.isNotEmpty() }
            // Disposed so the stream stops before the next call subscribes again.
            subscription.dispose()
            return updates.first()
        }
        // With no earlier draw, item 1 (no percentage) and item 3 (100) appear and item 2 (0) does
        // not, and the outcome for each item is recorded in itemAppearances.
        val first = formUpdate(mapOf())
        assertEquals(listOf(1, 3), first.categories.single().items.map { it.id })
        assertEquals(mapOf(1 to true, 2 to false, 3 to true), first.itemAppearances)
        // A draw already in the state wins over the percentage, so item 2 appears once the map
        // says true, despite its 0.
        assertEquals(listOf(1, 2, 3), formUpdate(mapOf(2 to true)).categories.single().items.map { it.id })
    }
}
