/*
 * Supplies the network layer: two singleton interceptors seeded with the startup server URL and
 * driver PIN, and an ExtraApi built over an OkHttp client that chains them. Retrofit's base URL is
 * fixed here, while the stored server URL goes only to HostInterceptor.
 */
package com.renlalio.dvir2.dagger

import com.renlalio.dvir2.BuildConfig
import com.renlalio.dvir2.moshi
import com.renlalio.dvir2.data.remote.DriverPinInterceptor
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.data.remote.ExtraErrorInterceptor
import com.renlalio.dvir2.data.remote.HostInterceptor
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class ApiModule(
    private val initialServerUrl: String,
    private val initialDriverPin: String
) {
    /**
     * As a singleton, the same instance is injected everywhere it is requested and is also the one
     * wired into the client below.
     */
    @Provides
    @Singleton
    fun provideHostInterceptor() = HostInterceptor(initialServerUrl)

    @Provides
    @Singleton
    fun provideDriverPinInterceptor() = DriverPinInterceptor(initialDriverPin)

    /**
     * OkHttp runs application interceptors in the order they are added: host, then PIN, then
     * logging, then the error interceptor, so any changes the host and PIN interceptors make show
     * up in the log. Responses pass back in reverse, so ExtraErrorInterceptor sees each response
     * first. Connecting and writing may take up to 30 seconds and reading up to 60.
     */
    @Provides
    @Singleton
    fun provideExtraApi(
        hostInterceptor: HostInterceptor,
        driverPinInterceptor: DriverPinInterceptor
    ): ExtraApi =
        Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(hostInterceptor)
                    .addInterceptor(driverPinInterceptor)
                    .addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // BODY logs the headers, the driver PIN and the full request and
                            // response bodies of every call, so only debug builds log at all.
                            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                        }
                    )
                    .addInterceptor(ExtraErrorInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("http://api-host.example/")
            .build()
            .create(ExtraApi::class.java)
}
