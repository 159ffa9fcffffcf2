/*
 * Supplies a SignatureDao to Dagger by giving DbModule an AppDatabase, which is fetched from the
 * provider on each get(). The static provideSignatureDao does the delegation and throws if the
 * module returns null.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.SignatureDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideSignatureDaoFactory implements Factory<SignatureDao> {
  private final DbModule module;

  private final Provider<AppDatabase> dbProvider;

  public DbModule_ProvideSignatureDaoFactory(DbModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public SignatureDao get() {
    return provideSignatureDao(module, dbProvider.get());
  }

  // Only stores the module and the provider; the database is not requested until get() is called.
  public static DbModule_ProvideSignatureDaoFactory create(DbModule module,
      Provider<AppDatabase> dbProvider) {
    return new DbModule_ProvideSignatureDaoFactory(module, dbProvider);
  }

  public static SignatureDao provideSignatureDao(DbModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignatureDao(db));
  }
}
