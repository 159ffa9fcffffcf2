/*
 * Dagger members injector for ReportFragment. Its single provider supplies the PublishSubject of
 * ReportIdChange events, and injectMembers stores it in the fragment's reportIdChangedEvents
 * field.
 */
package com.renlalio.dvir2.ui.viewsignreport;

import com.renlalio.dvir2.data.remote.backgroundupload.ReportIdChange;

import dagger.MembersInjector;

import io.reactivex.subjects.PublishSubject;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReportFragment_MembersInjector implements MembersInjector<ReportFragment> {
  private final Provider<PublishSubject<ReportIdChange>> reportIdChangedEventsProvider;

  public ReportFragment_MembersInjector(
      Provider<PublishSubject<ReportIdChange>> reportIdChangedEventsProvider) {
    this.reportIdChangedEventsProvider = reportIdChangedEventsProvider;
  }

  public static MembersInjector<ReportFragment> create(
      Provider<PublishSubject<ReportIdChange>> reportIdChangedEventsProvider) {
    return new ReportFragment_MembersInjector(reportIdChangedEventsProvider);
  }

  @Override
  public void injectMembers(ReportFragment instance) {
    // A PublishSubject keeps nothing for late subscribers, so the fragment receives only the
    // ReportIdChange events emitted after it subscribes to this subject.
    injectReportIdChangedEvents(instance, reportIdChangedEventsProvider.get());
  }

  public static void injectReportIdChangedEvents(ReportFragment instance,
      PublishSubject<ReportIdChange> reportIdChangedEvents) {
    instance.reportIdChangedEvents = reportIdChangedEvents;
  }
}
