/*
 * Fills the injected fields of UpdateVehicleService. injectMembers takes a VehicleDao and an
 * ExtraApi from their providers and writes them into the service's vehicleDao and api fields, DAO
 * first. Each static inject method sets one field and can be used alone.
 */
package com.renlalio.dvir2.data.remote.backgroundupload;

import com.renlalio.dvir2.data.local.db.VehicleDao;
import com.renlalio.dvir2.data.remote.ExtraApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UpdateVehicleService_MembersInjector implements MembersInjector<UpdateVehicleService> {
  // Supplies the vehicle DAO; each injectMembers call asks for it again.
  private final Provider<VehicleDao> vehicleDaoProvider;

  private final Provider<ExtraApi> apiProvider;

  public UpdateVehicleService_MembersInjector(Provider<VehicleDao> vehicleDaoProvider,
      Provider<ExtraApi> apiProvider) {
    this.vehicleDaoProvider = vehicleDaoProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<UpdateVehicleService> create(
      Provider<VehicleDao> vehicleDaoProvider, Provider<ExtraApi> apiProvider) {
    return new UpdateVehicleService_MembersInjector(vehicleDaoProvider, apiProvider);
  }

  @Override
  public void injectMembers(UpdateVehicleService instance) {
    injectVehicleDao(instance, vehicleDaoProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectVehicleDao(UpdateVehicleService instance, VehicleDao vehicleDao) {
    // Direct field write, so vehicleDao must be accessible from this package.
    instance.vehicleDao = vehicleDao;
  }

  public static void injectApi(UpdateVehicleService instance, ExtraApi api) {
    instance.api = api;
  }
}
