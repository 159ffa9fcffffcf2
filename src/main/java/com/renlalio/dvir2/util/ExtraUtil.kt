/*
 * Holds constant key strings and turns a server address typed by the user into a base URL.
 */
package com.renlalio.dvir2.util

object ExtraUtil {
    const val SELECT_VEHICLE_ID = "com.renlalio.dvir2.SELECT_VEHICLE_ID"
    const val EXTRA_URL = "com.renlalio.dvir2.EXTRA_URL"
    const val TEMPORARY_VEHICLE_NAME = "com.renlalio.dvir2.TEMPORARY_VEHICLE_NAME"
    const val TEMPORARY_VEHICLE_ID = "com.renlalio.dvir2.TEMPORARY_VEHICLE_ID"
    const val LOCATION = "com.renlalio.dvir2.LOCATION"
    const val DRIVER_PIN = "com.renlalio.dvir2.DRIVER_PIN"
    const val ACTION_LOGIN = "com.renlalio.dvir2.LOGIN"

    fun createFullBaseUrl(url: String): String {
        var urlToSave = url.trim()
        when {
            urlToSave.contains(".com") -> {
                urlToSave = urlToSave.replace("http://", "https://")
                urlToSave = urlToSave.substring(0, urlToSave.indexOf(".com") + 4)
            }
            Regex(":[0-9]").containsMatchIn(urlToSave) -> {
                if (!urlToSave.startsWith("http")) {
                    urlToSave = "http://$urlToSave"
                }
            }
            else -> {
                urlToSave = "https://$urlToSave.fleetserver.example"
            }
        }
        return urlToSave
    }
}
