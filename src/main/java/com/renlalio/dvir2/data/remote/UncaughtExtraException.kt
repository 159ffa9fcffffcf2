/*
 * Unmapped server error, logged as a warning whenever one is constructed.
 */
package com.renlalio.dvir2.data.remote

import android.util.Log

class UncaughtExtraException(error: String) : ExtraException(error) {

    init {
        Log.w("Uncaught Extra Error", error)
    }

}
