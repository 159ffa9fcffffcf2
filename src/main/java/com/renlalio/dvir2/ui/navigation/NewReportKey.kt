/*
 * Detail key shown beside its OverviewKey master. Its uid is tag plus vehicleId, so tag "a" with
 * vehicle 7 gives the fragment tag "NewReportKeya7".
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.newreport.NewReportFragment

data class NewReportKey(val tag: String, val vehicleId: Int, private val overviewKey: OverviewKey) : BaseKey(overviewKey, tag + vehicleId) {
    override fun createFragment(): BaseFragment {
        return NewReportFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeInt(vehicleId)
        // The master is written inline with no presence flag, after the two fields.
        // OverviewKey.CREATOR reads it back from that same position.
        overviewKey.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<NewReportKey> {
        override fun createFromParcel(parcel: Parcel) = NewReportKey(
            tag = parcel.readString()!!,
            vehicleId = parcel.readInt(),
            overviewKey = OverviewKey.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<NewReportKey>(size)
    }
}
