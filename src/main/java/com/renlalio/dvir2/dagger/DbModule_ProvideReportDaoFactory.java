/*
 * Builds a ReportDao for Dagger: get() obtains an AppDatabase from its provider and passes it, via
 * the static provideReportDao, to DbModule. A null return from the module method is turned into an
 * exception.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.ReportDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideReportDaoFactory implements Factory<ReportDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideReportDaoFactory(DbModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ReportDao get() {
    return provideReportDao(module, dbProvider.get());
  }

  // Only stores its arguments, so no DAO or database exists until the first get() call.
  public static DbModule_ProvideReportDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideReportDaoFactory(module, dbProvider);
  }

  public static ReportDao provideReportDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideReportDao(db));
  }
}
