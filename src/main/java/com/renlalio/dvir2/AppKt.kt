@file:JvmName("AppKt")

package com.renlalio.dvir2

import android.content.Context
import com.renlalio.dvir2.dagger.AppComponent
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * One shared Moshi. KotlinJsonAdapterFactory maps Kotlin classes by reflection.
 */
val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()!!

/**
 * Throws ClassCastException if the application is not App.
 */
val Context.appComponent get() = (applicationContext as App).appComponent
