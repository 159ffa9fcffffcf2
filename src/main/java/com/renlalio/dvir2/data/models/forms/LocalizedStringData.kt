/*
 * Holds a phrase with its translations keyed by language tag, picks the translation for a locale,
 * and parcels itself as the phrase, an entry count, then key/value pairs. The String.localize
 * extension finds the entry whose phrase equals the receiver and hands off to getString, falling
 * back to the receiver when no entry exists.
 */
package com.renlalio.dvir2.data.models.forms

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.util.LinkedHashMap
import java.util.Locale

data class LocalizedStringData(
    val phrase: String,
    val translations: Map<String, String>,
) : Parcelable {

    fun getString(locale: Locale): String {
        translations.entries.forEach {
            // Only the language part is compared, so a key "en" matches both en_US and en_GB. The
            // first matching entry in map iteration order wins.
            if (locale.language == Locale(it.key).language) {
                return it.value
            }
        }
        // No string found for provided locale, fallback to first found translation or key phrase
        Log.w("Missing localization", "Missing localization for string " +
                "\"$phrase\" in locale \"$locale\"")

        // With no language match, this returns the first translation in iteration order, or the
        // phrase itself when the map is empty.
        return translations.toList().firstOrNull()?.second ?: phrase
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phrase)
        parcel.writeInt(translations.size)
        translations.entries.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalizedStringData> {

        override fun createFromParcel(parcel: Parcel): LocalizedStringData {
            val phrase = parcel.readString()!!
            val size = parcel.readInt()
            // The LinkedHashMap keeps entries in the order they were read, which is the order they
            // were written. The getString fallback therefore picks the same first entry after
            // unparcelling.
            val map = LinkedHashMap<String?, String?>(size)
            for (i in 0 until size) {
                map[parcel.readString()] = parcel.readString()
            }
            @Suppress("UNCHECKED_CAST")
            return LocalizedStringData(phrase, map as Map<String, String>)
        }

        override fun newArray(size: Int): Array<LocalizedStringData?> {
            return arrayOfNulls(size)
        }
    }
}

fun String.localize(localizations: List<LocalizedStringData>, locale: Locale = Locale.getDefault()): String {
    // Only the first entry with an equal phrase is used, and later duplicates are ignored.
    return localizations.firstOrNull { it.phrase == this }
        .let {
            if (it == null) Log.w("Missing localization", "Missing all localizations for string \"" +
                    "$this\"")
            it
        }
        ?.getString(locale) ?: this
}
