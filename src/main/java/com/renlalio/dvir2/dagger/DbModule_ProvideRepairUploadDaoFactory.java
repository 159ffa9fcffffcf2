/*
 * Supplies a RepairUploadDao to Dagger. get() pulls an AppDatabase from the provider on each call,
 * and the static provideRepairUploadDao hands it to DbModule. A null from the module becomes an
 * exception instead of an injected null.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.RepairUploadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideRepairUploadDaoFactory implements Factory<RepairUploadDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideRepairUploadDaoFactory(DbModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public RepairUploadDao get() {
    return provideRepairUploadDao(module, dbProvider.get());
  }

  // Only stores its arguments; the database provider is not called until get(), so creating the
  // factory never opens the database.
  public static DbModule_ProvideRepairUploadDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideRepairUploadDaoFactory(module, dbProvider);
  }

  public static RepairUploadDao provideRepairUploadDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepairUploadDao(db));
  }
}
