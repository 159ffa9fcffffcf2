/*
 * Master key for the overview screen, carrying an optional selectVehicleId and tempVehicle through
 * a parcel with 0/1 presence flags. It is not a data class, so equality is by identity. A new
 * instance with the same fields counts as a different key when the state changer checks the new
 * stack.
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.overview.OverviewFragment

class OverviewKey(
    val selectVehicleId: Int?,
    val tempVehicle: VehicleData?
) : BaseKey() {

    override fun createFragment(): BaseFragment = OverviewFragment()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (selectVehicleId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(selectVehicleId)
        }
        if (tempVehicle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tempVehicle.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OverviewKey> {
        /**
         * Each flag is read before its value, in the order written. NewReportKey also calls this
         * from the middle of its own parcel.
         */
        override fun createFromParcel(parcel: Parcel) = OverviewKey(
            selectVehicleId = if (parcel.readInt() == 0) null else parcel.readInt(),
            tempVehicle = if (parcel.readInt() == 0) null else VehicleData.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<OverviewKey>(size)
    }
}
