/*
 * Hosts the app's single backstack, whose first screen is chosen from the launching intent and the
 * stored login state, and whose screen changes are applied by the container view from the layout.
 * On create it picks an auto-login key, a login key or an overview key that may carry a vehicle to
 * select or a temporary vehicle. On the first resume it moves retained fragments if the layout
 * switched between single pane and master/detail, then sends a logged-out user to the login screen
 * and starts the background upload services. Later login intents either replace the history with a
 * login key or refresh vehicles, store the driver location and select a vehicle in the open
 * overview.
 */
package com.renlalio.dvir2.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.data.remote.backgroundupload.PhotoUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.ui.common.BaseFragment
import com.renlalio.dvir2.ui.navigation.BaseKey
import com.renlalio.dvir2.ui.navigation.LoginKey
import com.renlalio.dvir2.ui.navigation.MasterDetailRoot
import com.renlalio.dvir2.ui.navigation.NewReportKey
import com.renlalio.dvir2.ui.navigation.OverviewKey
import com.renlalio.dvir2.ui.newreport.NewReportFragment
import com.renlalio.dvir2.ui.overview.OverviewFragment
import com.renlalio.dvir2.util.ExtraUtil
import com.zhuinden.simplestack.BackstackDelegate
import com.zhuinden.simplestack.History
import com.zhuinden.simplestack.StateChange
import com.zhuinden.simplestack.StateChanger
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Bundle key for whether the previous instance of the activity used the master/detail
         * layout.
         */
        private const val WAS_MASTER_DETAIL = "WAS_MASTER_DETAIL"
        /**
         * Set in every onCreate from the inflated layout, and saved in onSaveInstanceState so the
         * next instance can compare layouts.
         */
        var isMasterDetail = false
    }

    val backstackDelegate = BackstackDelegate()
    private lateinit var prefs: Prefs

    private var wasMasterDetail: Boolean = false
    /**
     * Stays true until the first onResume after creation, so moveFragments runs once per instance.
     */
    private var creating = true

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = this.appComponent.prefs
        // False on a fresh start, and the single pane layout also gives false, so moveFragments
        // returns at once with nothing to move.
        wasMasterDetail =
                savedInstanceState?.getBoolean(WAS_MASTER_DETAIL) ?: false

        // An auto-login key wins, then a login key if logged out, else the overview. The int
        // extras default to -1, so any negative ID means absent: a missing SELECT_VEHICLE_ID gives
        // -1 and then null. A temporary vehicle also needs TEMPORARY_VEHICLE_NAME, or the !!
        // throws NullPointerException.
        val firstKey = autoLoginKey(intent)
                ?: if (!prefs.loggedIn) LoginKey() else OverviewKey(
                        selectVehicleId = if (intent.getIntExtra(ExtraUtil.SELECT_VEHICLE_ID, -1) >= 0)
                            intent.getIntExtra(ExtraUtil.SELECT_VEHICLE_ID, -1) else null,
                        tempVehicle = if (intent.getIntExtra(ExtraUtil.TEMPORARY_VEHICLE_ID, -1) >= 0)
                            VehicleData(
                                    intent.getIntExtra(ExtraUtil.TEMPORARY_VEHICLE_ID, -1),
                                    vin = null,
                                    name = intent.getStringExtra(ExtraUtil.TEMPORARY_VEHICLE_NAME)!!,
                                    lastOdometer = null
                            ) else null
                )


        // Passing the retained non-configuration instance lets the backstack survive a
        // configuration change.
        backstackDelegate.onCreate(
                savedInstanceState, lastCustomNonConfigurationInstance,
                History.single<BaseKey>(firstKey)
        )
        backstackDelegate.registerForLifecycleCallbacks(this)

        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.Theme_ExtraDvir_DayNight)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        isMasterDetail = findViewById<View>(R.id.container) is MasterDetailRoot

        // The container view must implement StateChanger, or this cast throws ClassCastException.
        backstackDelegate.setStateChanger(findViewById<View>(R.id.container) as StateChanger)

        // The location is written to the database off the main thread.
        intent.getStringExtra(ExtraUtil.LOCATION)?.let { setDriverLocationInDb(it) }

    }

    override fun onResume() {
        super.onResume()

        if (creating) {
            moveFragments(wasMasterDetail, isMasterDetail)

            creating = false
        }

        // Replaces the whole history with the login screen, but only when it is not already on
        // top, so no redundant state change occurs.
        if (!prefs.loggedIn) {
            if (backstackDelegate.backstack.top<Any>() !is LoginKey) {
                backstackDelegate.backstack.setHistory(History.single(LoginKey()), StateChange.REPLACE)
            }
        }

        // The three upload services start on every resume. The vehicle update also needs a login
        // and a positive dealer ID.
        try {
            startService(Intent(this, ReportUploadService::class.java))
            startService(Intent(this, RepairUploadService::class.java))
            startService(Intent(this, PhotoUploadService::class.java))
            if (prefs.loggedIn) {
                if (prefs.dealerId > 0) startService(Intent(this, UpdateVehicleService::class.java))
            }
        } catch (e: IllegalStateException) {
            // services may not be startable right now; ignored
        }

    }

    /** Moves the existing fragments between the single pane container and the master / detail
     * containers when the layout changed since the previous instance of the activity.
     */
    private fun moveFragments(wasMasterDetail: Boolean, isMasterDetail: Boolean) {
        if (wasMasterDetail == isMasterDetail) return

        // Fragments cannot be moved between containers, so every BaseFragment is removed and a
        // fresh copy carrying its saved state is added to the containers of the new layout, all in
        // one transaction.
        val transaction = supportFragmentManager.beginTransaction().disallowAddToBackStack()
        val baseFragments = supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        // Non-BaseFragments stay where they are, but any whose target is a recreated fragment is
        // pointed at the new instance with the same request code.
        val stragglers = supportFragmentManager.fragments.filter { it !is BaseFragment }

        for (baseFragment in baseFragments) {
            transaction.hide(baseFragment)
            transaction.remove(baseFragment)
        }

        if (isMasterDetail) {
            baseFragments.forEach {
                val fragment = recreateFragment(it) as BaseFragment

                val relation = stragglers.firstOrNull { straggler -> straggler.targetFragment == it }
                relation?.setTargetFragment(fragment, relation.targetRequestCode)

                val key = fragment.key
                // Master keys go into the master pane and every other key into the details pane,
                // both shown.
                if (key.isMaster) {
                    transaction.add(R.id.master, fragment, key.fragmentTag)
                } else {
                    transaction.add(R.id.details, fragment, key.fragmentTag)
                }
            }

        } else {

            baseFragments.forEach {
                val fragment = recreateFragment(it) as BaseFragment
                val relation = stragglers.firstOrNull { straggler -> straggler.targetFragment == it }

                relation?.setTargetFragment(fragment, relation.targetRequestCode)

                val key = fragment.key
                transaction.add(R.id.container, fragment, key.fragmentTag)
                // In single pane mode a fragment that was hidden stays hidden in its new place.
                if (it.isHidden)
                    transaction.hide(fragment)
            }
        }

        // Committed synchronously so the new fragments exist before the backstack's next state
        // change.
        transaction.commitNow()
    }

    private fun recreateFragment(fragment: Fragment): Fragment {
        // Copies the fragment's saved state and arguments into a new instance of the same class,
        // which restores from that state once added.
        val savedState = supportFragmentManager.saveFragmentInstanceState(fragment)
        val newInstance = Fragment.instantiate(this, fragment.javaClass.name, fragment.arguments)
        newInstance.setInitialSavedState(savedState)
        return newInstance
    }

    /**
     * Hands the backstack to the next activity instance.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return backstackDelegate.onRetainCustomNonConfigurationInstance()
    }

    override fun onBackPressed() {
        val key = backstackDelegate.backstack.top<BaseKey>()
        // While a new report is on top, back steps through the report's progress. If no fragment
        // with that tag exists, the press does nothing.
        if (key is NewReportKey) {
            //change the behavior of the back button to allow one to go through the progress of a report

            supportFragmentManager.findFragmentByTag(key.fragmentTag)?.let {
                (it as NewReportFragment).goBack()
            }
        } else {
            // Pops the backstack if it can. Otherwise the default handling runs.
            if (backstackDelegate.onBackPressed()) {
                return
            }

            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.action == ExtraUtil.ACTION_LOGIN) {
            // Any differing credentials or server replace the history with a login screen;
            // otherwise the existing session is kept and only refreshed.
            this.autoLoginKey(intent)?.let {
                backstackDelegate.backstack.setHistory(
                        History.single<BaseKey>(it),
                        StateChange.REPLACE
                )

            } ?: run {
                if (prefs.loggedIn) {
                    // The "force" extra is passed only on this path, not on the start in onResume.
                    if (prefs.dealerId > 0) startService(Intent(this, UpdateVehicleService::class.java).putExtra("force", true))
                }

                val location = intent.getStringExtra(ExtraUtil.LOCATION)
                if (location != null) {
                    setDriverLocationInDb(location)
                }

                val vehicleToSelect = intent.getIntExtra(ExtraUtil.SELECT_VEHICLE_ID, -1).let {
                    if(it >= 0) it else null
                }

                // The vehicle is selected only in an OverviewFragment that is already added, found
                // by exact class.
                vehicleToSelect?.let {
                    supportFragmentManager.fragments.firstOrNull { it.javaClass == OverviewFragment::class.java }?.let {
                        (it as OverviewFragment).selectVehicle(vehicleToSelect)
                    }
                    return
                }

            }
        }
    }

    /**
     * Returns a key only for ACTION_LOGIN intents whose login differs from the stored one. A
     * missing URL or PIN throws IllegalArgumentException, in onCreate as well as in onNewIntent.
     */
    private fun autoLoginKey(intent: Intent?): LoginKey? {
        if (intent != null && intent.action == ExtraUtil.ACTION_LOGIN) {
            val url = intent.getStringExtra(ExtraUtil.EXTRA_URL)
                    ?: throw IllegalArgumentException("Didn't pass Extra server URL to DVIR when attempting auto login")

            val driverPin = intent.getStringExtra(ExtraUtil.DRIVER_PIN)
                    ?: throw IllegalArgumentException(
                            "Didn't pass driver PIN to DVIR when attempting auto login"
                    )

            val fullUrl = ExtraUtil.createFullBaseUrl(url)

            // For example, when already logged in with the same PIN and the same built URL, this
            // gives null and the caller keeps the current session.
            if (!prefs.loggedIn || prefs.driverPin != driverPin || prefs.serverUrl != fullUrl) {
                return LoginKey(
                        serverUrl = fullUrl,
                        driverPin = driverPin,
                        selectVehicleId =
                        if(intent.getIntExtra(ExtraUtil.SELECT_VEHICLE_ID, -1) >= 0) intent.getIntExtra(ExtraUtil.SELECT_VEHICLE_ID, -1) else null,
                        tempVehicle =  if(intent.getIntExtra(ExtraUtil.TEMPORARY_VEHICLE_ID, -1) >= 0) VehicleData(
                                intent.getIntExtra(ExtraUtil.TEMPORARY_VEHICLE_ID, -1),
                                vin = null,
                                name = intent.getStringExtra(ExtraUtil.TEMPORARY_VEHICLE_NAME)!!,
                                lastOdometer = null
                        ) else null
                )
            } else {
                return null
            }
        }
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back as wasMasterDetail by the recreated activity.
        outState.putBoolean(WAS_MASTER_DETAIL, isMasterDetail)
    }


    private fun setDriverLocationInDb(location: String) {
        // Runs the database update on the io scheduler without waiting for or observing its
        // result.
        Completable.fromAction {
            appComponent
                    .db
                    .driverDao()
                    .updateLocation(location)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

}
