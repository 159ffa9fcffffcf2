@file:JvmName("LocalizedStringDataKt")

package com.renlalio.dvir2.data.models.forms

import android.util.Log
import java.util.Locale

/**
 * Returns the receiver unchanged, after logging a warning, when no entry's phrase equals it
 * exactly.
 */
fun String.localize(localizations: List<LocalizedStringData>, locale: Locale = Locale.getDefault()): String {
    return localizations.firstOrNull { it.phrase == this }
        .let {
            if (it == null) Log.w("Missing localization", "Missing all localizations for string \"" +
                    "$this\"")
            it
        }
        ?.getString(locale) ?: this
}
