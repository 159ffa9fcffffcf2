/*
 * Stand-in for simple-stack (com.zhuinden.simplestack), which no reachable registry serves.
 * BackstackDelegate: keeps one Backstack across rotation (non-configuration instance) and process
 * death (saved state), and attaches the activity's state changer while it is resumed.
 */
package com.zhuinden.simplestack

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Parcelable

/**
 * Picks the Backstack from the retained instance, else the saved history, else the initial keys;
 * callbacks for this activity only attach the state changer on resume (replaying the full history
 * on the first resume after setStateChanger), detach it on pause, save the history, and unregister
 * on destroy.
 */
class BackstackDelegate {
    lateinit var backstack: Backstack
        private set

    private var stateChanger: StateChanger? = null
    private var initialized = false

    fun onCreate(savedInstanceState: Bundle?, lastCustomNonConfigurationInstance: Any?, initialHistory: History<*>) {
        @Suppress("DEPRECATION")
        backstack = lastCustomNonConfigurationInstance as? Backstack
            ?: savedInstanceState?.getParcelableArrayList<Parcelable>(HISTORY)?.let { Backstack(it) }
            ?: Backstack(initialHistory.filterNotNull())
    }

    fun setStateChanger(stateChanger: StateChanger) {
        this.stateChanger = stateChanger
        initialized = false
    }

    fun onRetainCustomNonConfigurationInstance(): Any = backstack

    fun onBackPressed(): Boolean = backstack.goBack()

    fun registerForLifecycleCallbacks(activity: Activity) {
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(resumed: Activity) {
                if (resumed !== activity) return
                stateChanger?.let {
                    backstack.attach(it, !initialized)
                    initialized = true
                }
            }

            override fun onActivityPaused(paused: Activity) {
                if (paused === activity) backstack.detach()
            }

            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {
                if (saved === activity) {
                    outState.putParcelableArrayList(HISTORY, ArrayList(backstack.history.map { it as Parcelable }))
                }
            }

            override fun onActivityDestroyed(destroyed: Activity) {
                if (destroyed === activity) {
                    stateChanger = null
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
        })
    }

    companion object {
        private const val HISTORY = "com.zhuinden.simplestack.HISTORY"
    }
}
