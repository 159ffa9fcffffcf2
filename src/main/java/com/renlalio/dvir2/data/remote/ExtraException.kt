/*
 * Sealed error hierarchy for the driver server. Its checkForError maps a JSON errorMessage to a
 * subclass, or returns null when the key is absent.
 */
package com.renlalio.dvir2.data.remote

import org.json.JSONException
import org.json.JSONObject
import kotlin.reflect.KClass

sealed class ExtraException(msg: String) : Exception(msg) {

    companion object {

        fun checkForError(responseBody: String): ExtraException? {
            return try {
                val errorMessage = JSONObject(responseBody).getString("errorMessage")

                // The last mapping whose key occurs in the message decides the type
                when (mappings.entries.lastOrNull { errorMessage.contains(it.key) }?.value) {

                    SubmitReportException::class -> {
                        // Keeps the text after ": ", so "Error saving report: bad date" gives "bad
                        // date". Without a colon, only the first character is dropped.
                        val err = errorMessage.substring(errorMessage.indexOf(":") + 2)
                        SubmitReportException(err)
                    }

                    DriverPinNotFound::class -> {
                        DriverPinNotFound()
                    }

                    else -> {
                        UncaughtExtraException(errorMessage)
                    }
                }
            } catch (e: JSONException) {
                // org.json reports a missing key this way, so valid JSON without an error yields
                // null.
                if (e.message == "No value for errorMessage") {
                    return null
                }

                // Unparseable bodies that mention "Not Found" mean a wrong server address.
                if (responseBody.contains("Not Found")) {
                    throw InvalidServerUrl()
                }

                throw e
            }
        }

        private val mappings: Map<String, KClass<*>> = mapOf(
            "Could not find driver" to DriverPinNotFound::class,
            "Error saving report" to SubmitReportException::class,
        )

    }

}
