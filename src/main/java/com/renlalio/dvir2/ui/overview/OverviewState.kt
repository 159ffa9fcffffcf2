/*
 * Holds an immutable state snapshot and flattens it into an Android Parcel so it can be saved and
 * rebuilt. writeToParcel and Creator.createFromParcel must handle the fields in exactly the same
 * order. Each list is written as a size count followed by its items. Each nullable value is a 0/1
 * flag followed by the value, and each Boolean is an Int of 1 or 0. The companion's CREATOR field
 * is what the Parcelable contract looks up to rebuild instances.
 */
package com.renlalio.dvir2.ui.overview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.data.models.forms.InspectionFormData
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.login.DriverData
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.data.models.reports.ReportData

/**
 * Lint's ParcelCreator check is silenced here; the required CREATOR is supplied by the companion
 * object below.
 */
@SuppressLint("ParcelCreator")
data class OverviewState(
    val vehicles: List<VehicleData>,
    val tempVehicle: VehicleData?,
    val reports: List<ReportData>,
    val selectedVehicleId: Int?,
    val selectVehicleId: Int?,
    val forms: List<InspectionFormData>,
    val localizations: List<LocalizedStringData>,
    val driver: DriverData?,
    val refreshingInspectionForms: Boolean,
    val refreshingReports: Boolean,
    val showAllReports: Boolean,
    val _showReportToggle: Boolean
) : Parcelable {

    /**
     * True only when a vehicle id is set, that id is not -1, and _showReportToggle is true. For
     * example, id 5 with the flag true gives true, while id -1 gives false. Only the raw flag is
     * parcelled; this value is recomputed after restore.
     */
    val showReportToggle
        get() = selectedVehicleId != null && selectedVehicleId != -1 && _showReportToggle

    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order. Any change here must be mirrored in
     * createFromParcel, or every later read is misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vehicles.size)
        vehicles.forEach { it.writeToParcel(parcel, flags) }
        // A null vehicle writes a single 0 and nothing else, so the reader must skip the value
        // when it sees 0.
        if (tempVehicle == null) parcel.writeInt(0)

        else {
            parcel.writeInt(1)
            tempVehicle.writeToParcel(parcel, flags)
        }
        parcel.writeInt(reports.size)
        reports.forEach { it.writeToParcel(parcel, flags) }
        // For example, id 7 writes 1 then 7, while null writes only 0.
        if (selectedVehicleId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(selectedVehicleId)
        }
        if (selectVehicleId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(selectVehicleId)
        }

        parcel.writeInt(forms.size)
        forms.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(localizations.size)
        localizations.forEach { it.writeToParcel(parcel, flags) }

        if (driver == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            driver.writeToParcel(parcel, flags)
        }

        // Booleans are stored as Ints because the reader treats any nonzero value as true.
        parcel.writeInt(if (refreshingInspectionForms) 1 else 0)
        parcel.writeInt(if (refreshingReports) 1 else 0)
        parcel.writeInt(if (showAllReports) 1 else 0)
        parcel.writeInt(if (_showReportToggle) 1 else 0)

    }

    /**
     * Reads back in the same order writeToParcel used.
     */
    class Creator : Parcelable.Creator<OverviewState> {
        override fun createFromParcel(parcel: Parcel): OverviewState {
            val vehicles: List<VehicleData>
            // List(size) calls createFromParcel once per index in order, so items return in their
            // original order; a size of 0 yields an empty list.
            parcel.readInt().let { size ->
                vehicles = List(size) {
                    VehicleData.CREATOR.createFromParcel(parcel)
                }
            }
            val tempVehicle = if (parcel.readInt() == 0) null
            else VehicleData.CREATOR.createFromParcel(parcel)

            val reports: List<ReportData>
            parcel.readInt().let { size ->
                reports = List(size) {
                    ReportData.CREATOR.createFromParcel(parcel)
                }
            }
            // The presence flag must be consumed before the value; otherwise the id would be read
            // from the flag slot.
            val selectedVehicleId = if (parcel.readInt() == 0) null else parcel.readInt()
            val selectVehicleId = if (parcel.readInt() == 0) null else parcel.readInt()

            val forms: List<InspectionFormData>
            parcel.readInt().let { size ->
                forms = List(size) {
                    InspectionFormData.CREATOR.createFromParcel(parcel)
                }
            }
            val localizations: List<LocalizedStringData>
            parcel.readInt().let { size ->
                localizations = List(size) {
                    LocalizedStringData.CREATOR.createFromParcel(parcel)
                }
            }
            val driver = if (parcel.readInt() == 0) null else DriverData.CREATOR.createFromParcel(
                parcel
            )
            val refreshingInspectionForms = parcel.readInt() != 0
            val refreshingReports = parcel.readInt() != 0
            val showAllReports = parcel.readInt() != 0
            // The last Int restores the raw _showReportToggle flag, not the derived getter.
            val showReportToggle = parcel.readInt() != 0

            return OverviewState(
                vehicles,
                tempVehicle,
                reports,
                selectedVehicleId,
                selectVehicleId,
                forms,
                localizations,
                driver,
                refreshingInspectionForms,
                refreshingReports,
                showAllReports,
                showReportToggle
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<OverviewState?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverviewState> = Creator()
    }
}
