/*
 * Holds one inspection category, with its items and display settings, and moves it through an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.renlalio.dvir2.data.models.forms

import android.os.Parcel
import android.os.Parcelable

data class InspectionCategoryData(
    val required : Boolean,
    val inspectionItems : List<InspectionItemData>,
    val id : Int,
    val position : Int,
    val descriptionTag : String,
    val allowPassAll : Boolean,
): Parcelable {
    /**
     * Booleans come back from ints, and any nonzero value counts as true; the !! throws if the
     * parcel holds a null string at that spot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        mutableListOf<InspectionItemData>().apply {
            repeat(parcel.readInt()) {
                add(InspectionItemData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (required) 1 else 0)
        // The count prefix tells the reader how many items to rebuild: for example, 2, then the
        // data of the first item, then the data of the second.
        parcel.writeInt(inspectionItems.size)
        for (item in inspectionItems) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(descriptionTag)
        parcel.writeInt(if (allowPassAll) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<InspectionCategoryData> {
        override fun createFromParcel(parcel: Parcel): InspectionCategoryData {
            return InspectionCategoryData(parcel)
        }

        override fun newArray(size: Int): Array<InspectionCategoryData?> {
            return arrayOfNulls(size)
        }
    }
}
