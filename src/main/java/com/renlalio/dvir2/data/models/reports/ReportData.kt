/*
 * Holds a full inspection report: vehicle, date, driver and technician details, plus its
 * categories, which in turn hold items. Summary flags are computed once at construction from the
 * categories and the technician signature, and they are not written to the parcel. Parceling
 * flattens the whole tree in field order. Nullable numbers are written as a 0/1 presence marker
 * followed by the value only when present.
 */
package com.renlalio.dvir2.data.models.reports

import android.os.Parcel
import android.os.Parcelable

data class ReportData(
    val descriptionTag: String,

    val inspectionCategories: List<ReportCategoryData>,

    val vehicleId: Int,

    val date: Long,

    val id: Int,

    val secondsToComplete: Int?,

    val driverName: String,

    val driverSigned: Boolean,

    val technicianName: String?,

    val technicianSigned: Boolean,

    val repairDate: Long?,

    val repairComments: String?
): Parcelable {

    // TODO ARE THESE NEEDED?
    @Transient
    val containsFailed = inspectionCategories.any { it.hasFailed() }

    /**
     * Unlike containsFailed, this checks repairRequired on every item whatever its response type;
     * these fields carry the JVM transient flag, so serializers that honour it skip them.
     */
    @Transient
    val containsRepairRequired = inspectionCategories.any { it.hasRR() }

    /**
     * True only while something failed and the technician has not signed; for example,
     * containsFailed true with technicianSigned true gives false.
     */
    @Transient
    val failed = containsFailed && !technicianSigned

    @Transient
    val repairRequired = containsRepairRequired && !technicianSigned

    /**
     * Reads must match writeToParcel exactly; a marker of 0 before secondsToComplete or repairDate
     * means null, and no value is read after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<ReportCategoryData>().apply {
            repeat(parcel.readInt()) {
                add(ReportCategoryData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(descriptionTag)
        parcel.writeInt(inspectionCategories.size)
        inspectionCategories.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(vehicleId)
        parcel.writeLong(date)
        parcel.writeInt(id)
        // Marker 0 means null with no value after it; marker 1 is followed by the number.
        if (secondsToComplete == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(secondsToComplete)
        }
        parcel.writeString(driverName)
        // Booleans are stored as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (driverSigned) 1 else 0)
        parcel.writeString(technicianName)
        parcel.writeInt(if (technicianSigned) 1 else 0)
        if (repairDate == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(repairDate)
        }
        parcel.writeString(repairComments)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportData> {
        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(parcel)
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }
}
