/*
 * Supplies the DriverPinInterceptor by calling provideDriverPinInterceptor on the held ApiModule,
 * with no further dependencies; get() goes through the static helper so both paths share the same
 * check.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.remote.DriverPinInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideDriverPinInterceptorFactory implements Factory<DriverPinInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideDriverPinInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public DriverPinInterceptor get() {
    return provideDriverPinInterceptor(module);
  }

  public static ApiModule_ProvideDriverPinInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvideDriverPinInterceptorFactory(module);
  }

  /**
   * A null result from the module method raises NullPointerException here instead of reaching any
   * consumer.
   */
  public static DriverPinInterceptor provideDriverPinInterceptor(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDriverPinInterceptor());
  }
}
