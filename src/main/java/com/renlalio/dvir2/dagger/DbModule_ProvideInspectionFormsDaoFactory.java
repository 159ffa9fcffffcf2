/*
 * Produces an InspectionFormDao by resolving the AppDatabase from its provider and passing it to
 * DbModule.provideInspectionFormsDao. In DaggerAppComponent the database provider is cached, so
 * this DAO shares the database instance used by every other DAO factory.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.InspectionFormDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideInspectionFormsDaoFactory implements Factory<InspectionFormDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideInspectionFormsDaoFactory(DbModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public InspectionFormDao get() {
    // The database is fetched on each call; DoubleCheck in the component ensures this happens only
    // once for the cached DAO.
    return provideInspectionFormsDao(module, dbProvider.get());
  }

  public static DbModule_ProvideInspectionFormsDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideInspectionFormsDaoFactory(module, dbProvider);
  }

  public static InspectionFormDao provideInspectionFormsDao(DbModule instance, AppDatabase db) {
    // A null from the module method becomes a NullPointerException instead of being passed on to
    // NewReportStore or OverviewStore.
    return Preconditions.checkNotNullFromProvides(instance.provideInspectionFormsDao(db));
  }
}
