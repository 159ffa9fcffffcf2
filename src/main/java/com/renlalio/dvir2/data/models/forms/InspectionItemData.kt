/*
 * Carries one inspection item between Android components by flattening it into a Parcel and
 * rebuilding it from the same sequence. Each nullable field is written as a presence int (0
 * absent, 1 present) followed by its value, so CREATOR must read flags and values in exactly the
 * order writeToParcel emits them.
 */
package com.renlalio.dvir2.data.models.forms

import android.os.Parcel
import android.os.Parcelable
import com.renlalio.dvir2.util.ResponseType

data class InspectionItemData(
    val responseType: ResponseType,
    val appearancePercentage: Int?,
    val required: Boolean? = false,
    val id: Int,
    val position: Int,
    val descriptionTag: String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name, so valueOf on the reading side throws if the name matches no
        // ResponseType constant.
        parcel.writeString(responseType.name)

        if (appearancePercentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(appearancePercentage)
        }

        // A nullable Boolean takes two ints: null writes 0; false writes 1, 0; true writes 1, 1.
        if (required == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (required) 1 else 0)
        }

        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(descriptionTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InspectionItemData> {
        override fun createFromParcel(parcel: Parcel): InspectionItemData {
            // Arguments are read in constructor order, and each let reads the presence flag before
            // reading the value only when the flag is nonzero.
            return InspectionItemData(
                ResponseType.valueOf(parcel.readString()!!),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<InspectionItemData?> {
            return arrayOfNulls(size)
        }
    }
}
