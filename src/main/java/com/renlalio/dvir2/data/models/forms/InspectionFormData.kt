/*
 * Holds one inspection form, with its categories and display settings, and moves it through an
 * Android Parcel. writeToParcel writes a category count, then the data of each category, then the
 * id, position and tag. The Parcel constructor reads them in that exact order and uses the
 * category CREATOR for each nested entry.
 */
package com.renlalio.dvir2.data.models.forms

import android.os.Parcel
import android.os.Parcelable

data class InspectionFormData(
    val inspectionCategories : List<InspectionCategoryData>,
    val id : Int,
    val position : Int,
    val descriptionTag : String
): Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<InspectionCategoryData>().apply {
            // Each nested read must take exactly what InspectionCategoryData.writeToParcel wrote,
            // or every later field is read from the wrong place.
            repeat(parcel.readInt()) {
                add(InspectionCategoryData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inspectionCategories.size)
        for (category in inspectionCategories) {
            category.writeToParcel(parcel,flags)
        }

        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(descriptionTag)
    }

    companion object CREATOR : Parcelable.Creator<InspectionFormData> {
        override fun createFromParcel(parcel: Parcel): InspectionFormData {
            return InspectionFormData(parcel)
        }

        override fun newArray(size: Int): Array<InspectionFormData?> {
            return arrayOfNulls(size)
        }
    }
}
