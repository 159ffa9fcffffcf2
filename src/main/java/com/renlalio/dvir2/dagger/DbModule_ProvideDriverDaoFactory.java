/*
 * Produces a DriverDao by resolving the AppDatabase from its provider and passing it to
 * DbModule.provideDriverDao. Since DaggerAppComponent hands every DAO factory the same cached
 * database provider, all DAOs built this way come from one database instance.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.DriverDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideDriverDaoFactory implements Factory<DriverDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideDriverDaoFactory(DbModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DriverDao get() {
    // dbProvider.get() runs on every call; the component's DoubleCheck wrapper limits this to the
    // first request.
    return provideDriverDao(module, dbProvider.get());
  }

  public static DbModule_ProvideDriverDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideDriverDaoFactory(module, dbProvider);
  }

  public static DriverDao provideDriverDao(DbModule instance, AppDatabase db) {
    // A null DAO from the module method raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDriverDao(db));
  }
}
