/*
 * Builds the single Dagger graph when the process starts and applies the stored night-mode choice.
 * A single Prefs object supplies the initial server URL and driver PIN to ApiModule and is also
 * handed to PrefsModule. Other code reaches the graph through the Context.appComponent extension,
 * so it can do so only after onCreate has assigned it.
 */
package com.renlalio.dvir2

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.renlalio.dvir2.dagger.ApiModule
import com.renlalio.dvir2.dagger.AppComponent
import com.renlalio.dvir2.dagger.AppModule
import com.renlalio.dvir2.dagger.DaggerAppComponent
import com.renlalio.dvir2.dagger.PrefsModule
import com.renlalio.dvir2.data.local.Prefs
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import rx_activity_result2.RxActivityResult

class App : Application() {
    /**
     * Reading this before onCreate runs throws UninitializedPropertyAccessException; the private
     * setter leaves App as the only writer.
     */
    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()

        RxActivityResult.register(this)

        // Server URL and PIN are read once here, so later changes to Prefs do not reach these
        // constructor arguments.
        Prefs(this).also {
            appComponent = DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .apiModule(ApiModule(it.serverUrl, it.driverPin))
                .prefsModule(PrefsModule(it))
                .build()

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            // Only "On", "Off" and "Auto" are accepted; any other stored value throws and stops
            // the app during startup.
            when (it.darkMode) {
                "On" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                "Off" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                "Auto" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO)
                else -> throw IllegalArgumentException()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files can be
        // loaded by the time the graph is built.
        MultiDex.install(this)
    }
}

/**
 * Shared instance; KotlinJsonAdapterFactory lets Moshi map Kotlin classes through reflection, and
 * ApiModule uses it for Retrofit conversion.
 */
val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()!!

/**
 * The cast fails if applicationContext is not App.
 */
val Context.appComponent get() = (applicationContext as App).appComponent
