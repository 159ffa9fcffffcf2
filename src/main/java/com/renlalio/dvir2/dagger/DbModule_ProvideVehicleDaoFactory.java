/*
 * Builds a VehicleDao for Dagger. get() takes an AppDatabase from the provider on every call and
 * passes it to DbModule through the static provideVehicleDao. A null result from the module
 * throws.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.VehicleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideVehicleDaoFactory implements Factory<VehicleDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideVehicleDaoFactory(DbModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VehicleDao get() {
    return provideVehicleDao(module, dbProvider.get());
  }

  // Only keeps references to its arguments, so the AppDatabase is first requested when get() runs.
  public static DbModule_ProvideVehicleDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideVehicleDaoFactory(module, dbProvider);
  }

  public static VehicleDao provideVehicleDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleDao(db));
  }
}
