/*
 * Appends the current driver PIN as a "pin" query parameter to every request this OkHttp
 * interceptor handles.
 */
package com.renlalio.dvir2.data.remote

import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Response

class DriverPinInterceptor(driverPin: String) : Interceptor {

    var driverPin: String = driverPin
        set(value) {
            field = value
            // Only later assignments reach Crashlytics, because the constructor value is stored
            // without running this setter.
            FirebaseCrashlytics.getInstance().setCustomKey("pin", value)
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originalUrl = original.url()

        val newUrl = originalUrl.newBuilder()
            .addQueryParameter("pin", driverPin)
            .build()

        return chain.proceed(original.newBuilder().url(newUrl).build())
    }

}
