/*
 * Supplies a LocalizationDao to Dagger by asking DbModule to build it from an AppDatabase. get()
 * asks the injected provider for the database on each call, then hands it to the static
 * provideLocalizationDao. That method throws if the module returns null.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.LocalizationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideLocalizationDaoFactory implements Factory<LocalizationDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideLocalizationDaoFactory(DbModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public LocalizationDao get() {
    return provideLocalizationDao(module, dbProvider.get());
  }

  // Static entry point used when the object graph is wired; it only wraps the constructor, and no
  // database is touched until get() runs.
  public static DbModule_ProvideLocalizationDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideLocalizationDaoFactory(module, dbProvider);
  }

  public static LocalizationDao provideLocalizationDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizationDao(db));
  }
}
