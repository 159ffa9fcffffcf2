/*
 * Navigation key that pairs an integer report id with its parent OverviewKey, opens a
 * ReportFragment when used, and saves and restores both values through a Parcel.
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.viewsignreport.ReportFragment

data class ReportKey(val reportId: Int, private val overviewKey: OverviewKey) : BaseKey(overviewKey, reportId) {

    override fun createFragment(): BaseFragment {
        return ReportFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(reportId)
        overviewKey.writeToParcel(parcel, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReportKey> = object : Parcelable.Creator<ReportKey> {
            override fun createFromParcel(parcel: Parcel): ReportKey {
                // Reads the values in the order writeToParcel wrote them: first the id, then the
                // OverviewKey's own fields. Changing the order on either side would misread the
                // parcel.
                return ReportKey(parcel.readInt(), OverviewKey.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ReportKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
