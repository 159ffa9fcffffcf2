/*
 * Turns server error bodies into a thrown ExtraException before Retrofit parses them.
 */
package com.renlalio.dvir2.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class ExtraErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Peeking leaves the body readable, and bodies that fill the 1000-byte peek are passed on
        // unchecked.
        if (response.peekBody(1000).string().let {
                it.length < 1000 && (it.contains("errorMessage") || it.contains("Not Found"))
            }
        ) {
            val rawJson = response.peekBody(1000).string()

            val error = ExtraException.checkForError(rawJson)
            if (error != null) throw error
        }
        return response
    }

}
