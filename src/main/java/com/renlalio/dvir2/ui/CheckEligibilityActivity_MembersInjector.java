/*
 * Dagger members injector for CheckEligibilityActivity. It holds four providers and, on each
 * injectMembers call, asks each provider for a value once and writes it directly into the
 * activity's api, hostInterceptor, driverPinInterceptor and prefs fields. The static inject
 * methods perform the single assignments, so one field can also be set on its own without the
 * others.
 */
package com.renlalio.dvir2.ui;

import com.renlalio.dvir2.data.local.Prefs;
import com.renlalio.dvir2.data.remote.DriverPinInterceptor;
import com.renlalio.dvir2.data.remote.ExtraApi;
import com.renlalio.dvir2.data.remote.HostInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CheckEligibilityActivity_MembersInjector implements MembersInjector<CheckEligibilityActivity> {
  private final Provider<ExtraApi> apiProvider;

  private final Provider<HostInterceptor> hostInterceptorProvider;

  private final Provider<DriverPinInterceptor> driverPinInterceptorProvider;

  private final Provider<Prefs> prefsProvider;

  public CheckEligibilityActivity_MembersInjector(Provider<ExtraApi> apiProvider,
      Provider<HostInterceptor> hostInterceptorProvider,
      Provider<DriverPinInterceptor> driverPinInterceptorProvider, Provider<Prefs> prefsProvider) {
    this.apiProvider = apiProvider;
    this.hostInterceptorProvider = hostInterceptorProvider;
    this.driverPinInterceptorProvider = driverPinInterceptorProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<CheckEligibilityActivity> create(Provider<ExtraApi> apiProvider,
      Provider<HostInterceptor> hostInterceptorProvider,
      Provider<DriverPinInterceptor> driverPinInterceptorProvider, Provider<Prefs> prefsProvider) {
    return new CheckEligibilityActivity_MembersInjector(apiProvider, hostInterceptorProvider, driverPinInterceptorProvider, prefsProvider);
  }

  @Override
  public void injectMembers(CheckEligibilityActivity instance) {
    // The fields are filled in a fixed order, api first and prefs last. Whether get() returns a
    // shared object or a new one depends on the scope of that provider's binding, not on this
    // class.
    injectApi(instance, apiProvider.get());
    injectHostInterceptor(instance, hostInterceptorProvider.get());
    injectDriverPinInterceptor(instance, driverPinInterceptorProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectApi(CheckEligibilityActivity instance, ExtraApi api) {
    // A plain field write: the activity's fields must be reachable from this package. Any value
    // set before injection is overwritten, and nothing here rejects a null.
    instance.api = api;
  }

  public static void injectHostInterceptor(CheckEligibilityActivity instance,
      HostInterceptor hostInterceptor) {
    instance.hostInterceptor = hostInterceptor;
  }

  public static void injectDriverPinInterceptor(CheckEligibilityActivity instance,
      DriverPinInterceptor driverPinInterceptor) {
    instance.driverPinInterceptor = driverPinInterceptor;
  }

  public static void injectPrefs(CheckEligibilityActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
