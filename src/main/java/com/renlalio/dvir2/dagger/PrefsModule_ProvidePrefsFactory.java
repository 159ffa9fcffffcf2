/*
 * Hands Prefs to Dagger by calling PrefsModule's providePrefs on each get(), through the static
 * providePrefs. A null result from the module throws instead of being injected.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.local.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrefsModule_ProvidePrefsFactory implements Factory<Prefs> {
  private final PrefsModule module;

  public PrefsModule_ProvidePrefsFactory(PrefsModule module) {
    this.module = module;
  }

  @Override
  public Prefs get() {
    return providePrefs(module);
  }

  public static PrefsModule_ProvidePrefsFactory create(PrefsModule module) {
    return new PrefsModule_ProvidePrefsFactory(module);
  }

  // Both get() and direct callers go through this method, so the null check applies to every path.
  public static Prefs providePrefs(PrefsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePrefs());
  }
}
