/*
 * Fills the injected fields of ReportUploadService with four DAOs, the remote API and a
 * PublishSubject of ReportIdChange. injectMembers queries all six providers in a fixed order and
 * passes each result to the matching static inject method, which assigns one field. Because the
 * subject comes from a provider, the service shares the same stream with other holders only when
 * that binding returns one instance each time.
 */
package com.renlalio.dvir2.data.remote.backgroundupload;

import com.renlalio.dvir2.data.local.db.PhotoUploadDao;
import com.renlalio.dvir2.data.local.db.RepairUploadDao;
import com.renlalio.dvir2.data.local.db.ReportDao;
import com.renlalio.dvir2.data.local.db.SignatureDao;
import com.renlalio.dvir2.data.remote.ExtraApi;

import dagger.MembersInjector;

import io.reactivex.subjects.PublishSubject;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReportUploadService_MembersInjector implements MembersInjector<ReportUploadService> {
  private final Provider<PhotoUploadDao> photoUploadDaoProvider;

  private final Provider<RepairUploadDao> repairUploadDaoProvider;

  private final Provider<ReportDao> reportDaoProvider;

  private final Provider<SignatureDao> signatureDaoProvider;

  private final Provider<ExtraApi> apiProvider;

  // Supplies the subject the service stores as reportIdChanges; a PublishSubject hands each event
  // only to observers subscribed at that moment.
  private final Provider<PublishSubject<ReportIdChange>> reportIdChangesProvider;

  // The six providers are only stored here; none is queried until injectMembers runs.
  public ReportUploadService_MembersInjector(Provider<PhotoUploadDao> photoUploadDaoProvider,
      Provider<RepairUploadDao> repairUploadDaoProvider, Provider<ReportDao> reportDaoProvider,
      Provider<SignatureDao> signatureDaoProvider, Provider<ExtraApi> apiProvider,
      Provider<PublishSubject<ReportIdChange>> reportIdChangesProvider) {
    this.photoUploadDaoProvider = photoUploadDaoProvider;
    this.repairUploadDaoProvider = repairUploadDaoProvider;
    this.reportDaoProvider = reportDaoProvider;
    this.signatureDaoProvider = signatureDaoProvider;
    this.apiProvider = apiProvider;
    this.reportIdChangesProvider = reportIdChangesProvider;
  }

  // Static factory that forwards all six providers to the constructor in the same order.
  public static MembersInjector<ReportUploadService> create(
      Provider<PhotoUploadDao> photoUploadDaoProvider,
      Provider<RepairUploadDao> repairUploadDaoProvider, Provider<ReportDao> reportDaoProvider,
      Provider<SignatureDao> signatureDaoProvider, Provider<ExtraApi> apiProvider,
      Provider<PublishSubject<ReportIdChange>> reportIdChangesProvider) {
    return new ReportUploadService_MembersInjector(photoUploadDaoProvider, repairUploadDaoProvider, reportDaoProvider, signatureDaoProvider, apiProvider, reportIdChangesProvider);
  }

  @Override
  public void injectMembers(ReportUploadService instance) {
    // Fields are set in this order; any provider that throws stops the rest, leaving the later
    // fields unset.
    injectPhotoUploadDao(instance, photoUploadDaoProvider.get());
    injectRepairUploadDao(instance, repairUploadDaoProvider.get());
    injectReportDao(instance, reportDaoProvider.get());
    injectSignatureDao(instance, signatureDaoProvider.get());
    injectApi(instance, apiProvider.get());
    // The subject is injected last, after the DAOs and API.
    injectReportIdChanges(instance, reportIdChangesProvider.get());
  }

  public static void injectPhotoUploadDao(ReportUploadService instance,
      PhotoUploadDao photoUploadDao) {
    instance.photoUploadDao = photoUploadDao;
  }

  public static void injectRepairUploadDao(ReportUploadService instance,
      RepairUploadDao repairUploadDao) {
    instance.repairUploadDao = repairUploadDao;
  }

  public static void injectReportDao(ReportUploadService instance, ReportDao reportDao) {
    instance.reportDao = reportDao;
  }

  public static void injectSignatureDao(ReportUploadService instance, SignatureDao signatureDao) {
    instance.signatureDao = signatureDao;
  }

  public static void injectApi(ReportUploadService instance, ExtraApi api) {
    instance.api = api;
  }

  public static void injectReportIdChanges(ReportUploadService instance,
      PublishSubject<ReportIdChange> reportIdChanges) {
    // Replaces any subject already held, so events emitted on the earlier one no longer reach this
    // service.
    instance.reportIdChanges = reportIdChanges;
  }
}
