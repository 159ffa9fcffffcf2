/*
 * Supplies a PublishSubject of ReportIdChange values to Dagger. The factory needs no other
 * dependency: every get() goes through the static provideReportIdChanges to DbModule. Whether
 * callers share one subject depends on that module method, and a null from it throws.
 */
package com.renlalio.dvir2.dagger;

import com.renlalio.dvir2.data.remote.backgroundupload.ReportIdChange;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.PublishSubject;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideReportIdChangesFactory implements Factory<PublishSubject<ReportIdChange>> {
  private final DbModule module;

  public DbModule_ProvideReportIdChangesFactory(DbModule module) {
    this.module = module;
  }

  @Override
  public PublishSubject<ReportIdChange> get() {
    return provideReportIdChanges(module);
  }

  public static DbModule_ProvideReportIdChangesFactory create(DbModule module) {
    return new DbModule_ProvideReportIdChangesFactory(module);
  }

  // A null subject from the module throws here rather than reaching the code being injected.
  public static PublishSubject<ReportIdChange> provideReportIdChanges(DbModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideReportIdChanges());
  }
}
