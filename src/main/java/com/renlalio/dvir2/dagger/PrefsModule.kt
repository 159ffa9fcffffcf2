/*
 * Publishes the Prefs instance that App already created, so the whole graph shares that one
 * object.
 */
package com.renlalio.dvir2.dagger

import com.renlalio.dvir2.data.local.Prefs
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class PrefsModule(private val prefs: Prefs) {
    @Provides
    @Singleton
    fun providePrefs() = prefs
}
