/*
 * Builds the ExtraApi from the held ApiModule: each get() resolves a HostInterceptor and a
 * DriverPinInterceptor from their providers and hands both to ApiModule.provideExtraApi. The
 * static provideExtraApi accepts already-resolved instances, so a caller holding them can skip the
 * providers.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.remote.DriverPinInterceptor;
import com.renlalio.dvir2.data.remote.ExtraApi;
import com.renlalio.dvir2.data.remote.HostInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideExtraApiFactory implements Factory<ExtraApi> {
  private final ApiModule module;

  private final Provider<HostInterceptor> hostInterceptorProvider;

  private final Provider<DriverPinInterceptor> driverPinInterceptorProvider;

  public ApiModule_ProvideExtraApiFactory(ApiModule module,
      Provider<HostInterceptor> hostInterceptorProvider,
      Provider<DriverPinInterceptor> driverPinInterceptorProvider) {
    this.module = module;
    this.hostInterceptorProvider = hostInterceptorProvider;
    this.driverPinInterceptorProvider = driverPinInterceptorProvider;
  }

  @Override
  public ExtraApi get() {
    // Both providers are queried on every call; whether the same interceptor objects come back
    // depends on how the providers are wrapped, which in DaggerAppComponent is DoubleCheck
    // caching.
    return provideExtraApi(module, hostInterceptorProvider.get(), driverPinInterceptorProvider.get());
  }

  public static ApiModule_ProvideExtraApiFactory create(ApiModule module,
      Provider<HostInterceptor> hostInterceptorProvider,
      Provider<DriverPinInterceptor> driverPinInterceptorProvider) {
    return new ApiModule_ProvideExtraApiFactory(module, hostInterceptorProvider, driverPinInterceptorProvider);
  }

  public static ExtraApi provideExtraApi(ApiModule instance, HostInterceptor hostInterceptor,
      DriverPinInterceptor driverPinInterceptor) {
    // A null from the module method becomes a NullPointerException rather than a null ExtraApi.
    return Preconditions.checkNotNullFromProvides(instance.provideExtraApi(hostInterceptor, driverPinInterceptor));
  }
}
