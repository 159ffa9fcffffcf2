/*
 * Redirects every request to the current baseUrl, keeping only the encoded path and query of the
 * original URL. Later baseUrl assignments are also recorded in Crashlytics.
 */
package com.renlalio.dvir2.data.remote

import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor(baseUrl: String) : Interceptor {

    var baseUrl: String = baseUrl
        set(value) {
            field = value
            FirebaseCrashlytics.getInstance().setCustomKey("url", value)
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originalUrl = original.url()

        return chain.proceed(
            original.newBuilder().url(createNewUrl(originalUrl)).build()
        )
    }

    private fun createNewUrl(url: HttpUrl): String {
        val query = url.query()
        val relativePath = url.encodedPath() + (if (query != null) "?$query" else "")

        // This is plain concatenation: baseUrl "B" with path "/action/driver/dvir" and query
        // "login=" gives "B/action/driver/dvir?login=".
        return baseUrl + relativePath
    }

}
