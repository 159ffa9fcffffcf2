/*
 * Holds one inspection category (its items, position and tag) and reports whether any item failed
 * or needs repair. It also writes itself to an Android Parcel and reads itself back. The parcel
 * layout is the item count, then each item's own fields, then the position, then the tag, and the
 * reading constructor must consume them in that same order.
 */
package com.renlalio.dvir2.data.models.reports

import android.os.Parcel
import android.os.Parcelable
import com.renlalio.dvir2.util.ResponseType

data class ReportCategoryData(
    val inspectionItems: List<ReportItemData>,
    val position: Int,
    val descriptionTag: String
): Parcelable {

    /**
     * Items whose response type is YES_NO are left out of the fail check, so a category whose only
     * failing items are YES_NO returns false.
     */
    fun hasFailed(): Boolean = inspectionItems.filter {it.responseType != ResponseType.YES_NO}.any {it.fail }
    fun hasRR(): Boolean = inspectionItems.any {it.repairRequired }

    constructor(parcel: Parcel) : this(
        mutableListOf<ReportItemData>().apply {
            // The count written first tells how many item records follow; a count of 0 gives an
            // empty list.
            repeat(parcel.readInt()) {
                add(ReportItemData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inspectionItems.size)
        inspectionItems.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(position)
        parcel.writeString(descriptionTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportCategoryData> {
        override fun createFromParcel(parcel: Parcel): ReportCategoryData {
            return ReportCategoryData(parcel)
        }

        override fun newArray(size: Int): Array<ReportCategoryData?> {
            return arrayOfNulls(size)
        }
    }
}
