/*
 * Navigation key that opens a SettingsFragmentContainer under a parent OverviewKey and passes a
 * fixed "settings" identifier to BaseKey. Only the parent key is saved to and restored from a
 * Parcel.
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Parcel
import android.os.Parcelable

import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.settings.SettingsFragmentContainer

data class SettingsKey(private val overviewKey: OverviewKey) : BaseKey(overviewKey, "settings") {

    override fun createFragment(): BaseFragment {
        return SettingsFragmentContainer()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the OverviewKey is written because the "settings" identifier is constant.
        // createFromParcel therefore reads just the OverviewKey back.
        overviewKey.writeToParcel(parcel, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SettingsKey> = object : Parcelable.Creator<SettingsKey> {
            override fun createFromParcel(parcel: Parcel): SettingsKey {
                return SettingsKey(OverviewKey.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<SettingsKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
