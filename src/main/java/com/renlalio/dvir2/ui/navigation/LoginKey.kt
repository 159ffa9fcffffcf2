/*
 * Fullscreen master key for the login screen, carrying an optional server URL, driver PIN,
 * selectVehicleId and tempVehicle. writeToParcel and CREATOR must keep the same field order,
 * because the parcel holds values only and no field names.
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.login.LoginFragment

data class LoginKey(
    val serverUrl: String? = null,
    val driverPin: String? = null,
    val selectVehicleId: Int? = null,
    val tempVehicle: VehicleData? = null
) : BaseKey() {

    /**
     * Makes the state changer move the guideline to full width.
     */
    override val isFullscreen = true

    override fun createFragment(): BaseFragment {
        return LoginFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serverUrl)
        parcel.writeString(driverPin)
        // A nullable value is written as a 0/1 flag, followed by the value only when the flag is
        // 1. The reader reads the flag first, so both sides must stay in step.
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

    companion object CREATOR : Parcelable.Creator<LoginKey> {
        override fun createFromParcel(parcel: Parcel) = LoginKey(
            serverUrl= parcel.readString(),
            driverPin = parcel.readString(),
            selectVehicleId = if (parcel.readInt() == 0) null else parcel.readInt(),
            tempVehicle = if (parcel.readInt() == 0) null else VehicleData.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<LoginKey>(size)
    }
}
