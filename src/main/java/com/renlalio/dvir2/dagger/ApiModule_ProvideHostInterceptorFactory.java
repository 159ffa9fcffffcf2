/*
 * Supplies the HostInterceptor by calling provideHostInterceptor on the held ApiModule; get()
 * routes through the static helper, so the non-null check runs on both paths.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.remote.HostInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideHostInterceptorFactory implements Factory<HostInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideHostInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public HostInterceptor get() {
    return provideHostInterceptor(module);
  }

  public static ApiModule_ProvideHostInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvideHostInterceptorFactory(module);
  }

  public static HostInterceptor provideHostInterceptor(ApiModule instance) {
    // A null module result raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideHostInterceptor());
  }
}
