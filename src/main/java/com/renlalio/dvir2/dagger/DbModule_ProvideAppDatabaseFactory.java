/*
 * Dagger factory for AppDatabase: each get() pulls a Context from contextProvider and passes it to
 * DbModule.provideAppDatabase, then returns the non-null result. The factory keeps no instance of
 * its own, so every get() calls the module again.
 */
package com.renlalio.dvir2.dagger;

import android.content.Context;

import com.renlalio.dvir2.data.local.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  public DbModule_ProvideAppDatabaseFactory(DbModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // The Context is requested on each call, not in the constructor, so the provider is only
    // consulted when a database is actually asked for.
    return provideAppDatabase(module, contextProvider.get());
  }

  public static DbModule_ProvideAppDatabaseFactory create(DbModule module,
      Provider<Context> contextProvider) {
    return new DbModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase provideAppDatabase(DbModule instance, Context context) {
    // A null database from the module ends in a NullPointerException here instead of being handed
    // to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
