/*
 * Maps a throwable to a message the user can read, built from string resources.
 */
package com.renlalio.dvir2.util

import android.content.Context
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.remote.DriverPinNotFound
import com.renlalio.dvir2.data.remote.InvalidServerUrl
import com.renlalio.dvir2.data.remote.SubmitReportException
import com.renlalio.dvir2.ui.overview.VinNotFoundException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException

fun Throwable.customMsg(context: Context): String {
    // The first matching branch wins, so any IllegalArgumentException subclass gets the
    // invalid-URL text. SubmitReportException returns early with its err appended after a space.
    // Unlisted types return their localized message, or "" when it is null.
    val resId = when(this) {
        is UnknownHostException -> R.string.connection_error
        is IllegalArgumentException -> R.string.invalid_server_url
        is SSLPeerUnverifiedException -> R.string.unknown_url
        is SocketTimeoutException -> R.string.response_timed_out
        is InvalidServerUrl -> R.string.invalid_server_url
        is DriverPinNotFound -> R.string.driver_pin_not_found
        is SubmitReportException -> return context.getString(R.string.error_submitting_report) + " " + err
        is VinNotFoundException -> R.string.vin_not_found
        else -> return localizedMessage ?: ""
    }
    return context.getString(resId)
}
