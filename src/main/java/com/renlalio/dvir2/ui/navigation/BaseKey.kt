/*
 * Base of all navigation keys. A key is either a master, or a detail that points at its master.
 * Each key builds its fragment with itself stored under "KEY", and gets a tag that the state
 * changer uses to find that fragment.
 */
package com.renlalio.dvir2.ui.navigation

import android.os.Bundle
import android.os.Parcelable

import com.renlalio.dvir2.ui.common.BaseFragment

sealed class BaseKey(
    val masterKey: BaseKey? = null,
    uid: Any? = null
) : Parcelable {
    val isMaster: Boolean
        get() = masterKey == null
    open val isFullscreen = false
    val fragmentTag: String

    init {
        if (uid == null && !isMaster) {
            throw IllegalArgumentException("A details key did not pass a uid to differentiate it from other details of the same type.")
        }
        if (uid != null && isMaster) {
            throw IllegalArgumentException("A master key passed a uid; you probably didn't mean to. If you did, then I'm wrong and remove this.")
        }
        // The tag is the class name plus the uid, so a uid of "a7" on NewReportKey gives
        // "NewReportKeya7". A master has no uid, so its tag ends in "null".
        fragmentTag = javaClass.simpleName + uid
    }

    fun newFragment(): BaseFragment {
        val baseFragment = createFragment()

        // Any arguments that createFragment already set are kept, and the key is added beside
        // them.
        var fragmentArgs = baseFragment.arguments
        if (fragmentArgs == null) {
            fragmentArgs = Bundle()
        }

        fragmentArgs.putParcelable("KEY", this)
        baseFragment.arguments = fragmentArgs

        return baseFragment
    }

    protected abstract fun createFragment(): BaseFragment
}
