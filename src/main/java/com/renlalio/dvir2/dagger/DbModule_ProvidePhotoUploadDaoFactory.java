/*
 * Supplies a PhotoUploadDao to Dagger by passing an AppDatabase to DbModule. Each get() call
 * fetches the database from the provider and then calls the static providePhotoUploadDao. That
 * method throws rather than return null if the module produces no DAO.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.PhotoUploadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvidePhotoUploadDaoFactory implements Factory<PhotoUploadDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvidePhotoUploadDaoFactory(DbModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public PhotoUploadDao get() {
    return providePhotoUploadDao(module, dbProvider.get());
  }

  // Creating the factory is cheap: it only stores the module and the provider, so the AppDatabase
  // is first requested in get().
  public static DbModule_ProvidePhotoUploadDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvidePhotoUploadDaoFactory(module, dbProvider);
  }

  public static PhotoUploadDao providePhotoUploadDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.providePhotoUploadDao(db));
  }
}
