/*
 * Robolectric tests of three data rules. They check how phrase translations fall back, that
 * navigation keys and screen states come back equal after a full Parcel round trip through bytes,
 * and that reports with negative ids count as pending. The last test also checks that moving a
 * report to a server id in all four report-keyed tables makes its photos, repair and signature
 * available under the new id.
 */
package com.renlalio.dvir2

import android.os.Parcel
import android.os.Parcelable
import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.ui.login.LoginState
import com.renlalio.dvir2.ui.navigation.LoginKey
import com.renlalio.dvir2.ui.navigation.NewReportKey
import com.renlalio.dvir2.ui.navigation.OverviewKey
import com.renlalio.dvir2.ui.navigation.ReportKey
import com.renlalio.dvir2.ui.navigation.SettingsKey
import com.renlalio.dvir2.ui.newreport.NewReportCategoryData
import com.renlalio.dvir2.ui.newreport.NewReportInspectionItemData
import com.renlalio.dvir2.ui.newreport.NewReportState
import com.renlalio.dvir2.ui.overview.OverviewState
import com.renlalio.dvir2.ui.viewsignreport.ReportState
import com.renlalio.dvir2.util.ResponseType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    @Test
    fun localizedStringsFallBackToTheFirstTranslationThenThePhrase() {
        // linkedMapOf keeps insertion order, which makes "fr" the first translation. An empty map
        // gives "horn" no translations at all.
        val strings = listOf(LocalizedStringData("brakes", linkedMapOf("fr" to "Freins", "en" to "Brakes")), LocalizedStringData("horn", mapOf()))
        // Worked cases: UK asks for "en" and gets "Brakes". GERMANY asks for "de", finds nothing
        // and falls back to the first entry, "Freins". "horn" has an empty map and "lights" has no
        // row, so both come back as the phrase itself.
        assertEquals("Brakes", "brakes".localize(strings, Locale.UK))
        assertEquals("Freins", "brakes".localize(strings, Locale.GERMANY))
        assertEquals("horn", "horn".localize(strings, Locale.UK))
        assertEquals("lights", "lights".localize(strings, Locale.UK))
    }

    @Suppress("DEPRECATION")
    private fun <T : Parcelable> roundTrip(value: T): T {
        val out = Parcel.obtain()
        out.writeParcelable(value, 0)
        val bytes = out.marshall()
        out.recycle()
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // reading.
        parcel.setDataPosition(0)
        return parcel.readParcelable<T>(javaClass.classLoader)!!.also { parcel.recycle() }
    }

    @Test
    fun navigationKeysAndScreenStatesSurviveParcelling() {
        val temp = VehicleData(77, null, "Rental 77", 1200)
        assertEquals(LoginKey("http://h:1", "1234", 7, temp), roundTrip(LoginKey("http://h:1", "1234", 7, temp)))
        val report = roundTrip(ReportKey(501, OverviewKey(7, temp)))
        // The expected tag is the key's class name followed by its id, "ReportKey" plus 501. The
        // nested OverviewKey must come back as the same type.
        assertEquals(listOf(501, "ReportKey501", true), listOf(report.reportId, report.fragmentTag, report.masterKey is OverviewKey))
        assertEquals(listOf(7, temp), (report.masterKey as OverviewKey).run { listOf(selectVehicleId, tempVehicle) })
        // Here the tag joins the class name, the form name and the id: "NewReportKey" + "pre_trip"
        // + 7.
        assertEquals("NewReportKeypre_trip7", roundTrip(NewReportKey("pre_trip", 7, OverviewKey(null, null))).fragmentTag)
        // A null tempVehicle inside the nested master key must stay null after the round trip.
        assertEquals(null, (roundTrip(SettingsKey(OverviewKey(8, null))).masterKey as OverviewKey).tempVehicle)

        val reportData = reportFromJson(FleetServer.report(501, fail = true, rr = true))
        val strings = listOf(LocalizedStringData("brakes", linkedMapOf("en" to "Brakes")))
        val overview = OverviewState(listOf(temp), temp, listOf(reportData), 77, 9, listOf(), strings, null, true, false, true, true)
        assertEquals(overview, roundTrip(overview))
        val item = NewReportInspectionItemData(1, ResponseType.YES_NO, "horn", 1, true, false, true, false, "broken")
        val newReport = NewReportState("pre_trip", 7, 42L, listOf(NewReportCategoryData(10, listOf(item), "cab", 1, false, true, false)), strings, mapOf(1 to true, 2 to false))
        assertEquals(newReport, roundTrip(newReport))
        assertEquals(ReportState(501, reportData, strings, true), roundTrip(ReportState(501, reportData, strings, true)))
        // The exception is compared by its message only, since the test does not treat exceptions
        // as equal by value, while the other fields are compared directly.
        val login = roundTrip(LoginState("u", "p", true, false, null, IllegalArgumentException("bad"), null))
        assertEquals(listOf("u", "p", true, "bad"), listOf(login.serverUrl, login.driverPin, login.loggingIn, login.driverPinError?.message))
    }

    @Test
    fun pendingReportsHaveNegativeIdsUntilMovedToTheServerId() {
        val db = app.appComponent.db
        val pending = background {
            // The ids -1, -2 and 5 are distinct, so no insert conflicts. Report -1 receives a
            // photo, a repair and a signature; report 5 receives a photo and a repair.
            listOf(-1, -2, 5).forEach { db.reportDao().insertAbortOnConflict(reportFromJson(FleetServer.report(it))) }
            db.photoUploadDao().insertAllAbortOnConflict(listOf(PhotoUploadData(-1, "a", "p"), PhotoUploadData(5, "b", "p")))
            db.repairUploadDao().insertAllAbortOnConflict(listOf(RepairUploadData("s", "T", -1, 1, null), RepairUploadData("s", "T", 5, 1, null)))
            db.signatureDao().insertAbortOnConflict(SignatureData("s", -1, true))
            // Only the negative ids count as pending, which gives {-1, -2}.
            db.reportDao().reportsPendingUpload().blockingFirst().map { it.id }.toSet()
        }
        assertEquals(setOf(-1, -2), pending)
        // Photo -1 is excluded because report -1 is still pending, which leaves only 5.
        assertEquals(listOf(5), background { db.photoUploadDao().photosForUploadedReports().blockingFirst().map { it.reportId } })
        assertEquals(listOf(5), background { db.repairUploadDao().repairsForUploadedReports().blockingFirst().map { it.reportId } })

        // The same move from -1 to 900 is applied in the report, photo, repair and signature
        // tables. Any table left out would keep its row under -1.
        background {
            db.reportDao().updateId(-1, 900)
            db.photoUploadDao().updateReportId(-1, 900)
            db.repairUploadDao().updateReportId(-1, 900)
            db.signatureDao().updateReportId(-1, 900)
        }
        // Report -2 has no child rows and still has a negative id, so it remains the only pending
        // report.
        assertEquals(listOf(-2), background { db.reportDao().reportsPendingUpload().blockingFirst().map { it.id } })
        assertEquals(setOf(5, 900), background { db.photoUploadDao().photosForUploadedReports().blockingFirst().map { it.reportId }.toSet() })
        assertEquals(setOf(5, 900), background { db.repairUploadDao().repairsForUploadedReports().blockingFirst().map { it.reportId }.toSet() })
        // The signature was stored with driverSignature true, so it is looked up under (900,
        // true).
        assertEquals("s", background { db.signatureDao().signatureForReportId(900, true).blockingGet().signature })
    }
}
