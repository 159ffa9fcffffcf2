/*
 * Plain stand-in for Firebase Crashlytics, a crash-reporting service whose SDK will not start
 * without a Firebase project's configuration. Custom keys are kept in memory only.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private val customKeys = mutableMapOf<String, String>()

    fun setCustomKey(key: String, value: String) {
        synchronized(customKeys) { customKeys[key] = value }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
