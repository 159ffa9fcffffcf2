/*
 * Holds one inspection item's response type, fail and repair flags, position, tag and optional
 * free text, and parcels them field by field. The response type is stored by its enum constant
 * name and restored with valueOf.
 */
package com.renlalio.dvir2.data.models.reports

import android.os.Parcel
import android.os.Parcelable
import com.renlalio.dvir2.util.ResponseType

data class ReportItemData (
    val responseType: ResponseType,

    val fail: Boolean,

    val repairRequired: Boolean,

    val position: Int,

    val descriptionTag: String,

    val other: String?
): Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them; valueOf throws
     * IllegalArgumentException if the stored name matches no ResponseType constant.
     */
    constructor(parcel: Parcel) : this(
        ResponseType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseType.name)
        parcel.writeInt(if (fail) 1 else 0)
        parcel.writeInt(if (repairRequired) 1 else 0)
        parcel.writeInt(position)
        parcel.writeString(descriptionTag)
        parcel.writeString(other)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportItemData> {
        override fun createFromParcel(parcel: Parcel): ReportItemData {
            return ReportItemData(parcel)
        }

        override fun newArray(size: Int): Array<ReportItemData?> {
            return arrayOfNulls(size)
        }
    }
}
