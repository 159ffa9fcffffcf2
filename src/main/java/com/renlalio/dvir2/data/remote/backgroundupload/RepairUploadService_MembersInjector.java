/*
 * Fills the injected fields of RepairUploadService. injectMembers asks each provider once and
 * assigns the results to repairUploadDao, reportDao and api, in that order. Each static inject
 * method writes exactly one field, so the service gets its two DAOs and the remote API only after
 * injectMembers has run.
 */
package com.renlalio.dvir2.data.remote.backgroundupload;

import com.renlalio.dvir2.data.local.db.RepairUploadDao;
import com.renlalio.dvir2.data.local.db.ReportDao;
import com.renlalio.dvir2.data.remote.ExtraApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepairUploadService_MembersInjector implements MembersInjector<RepairUploadService> {
  private final Provider<RepairUploadDao> repairUploadDaoProvider;

  private final Provider<ReportDao> reportDaoProvider;

  private final Provider<ExtraApi> apiProvider;

  // The providers are only stored here; none is queried until injectMembers.
  public RepairUploadService_MembersInjector(Provider<RepairUploadDao> repairUploadDaoProvider,
      Provider<ReportDao> reportDaoProvider, Provider<ExtraApi> apiProvider) {
    this.repairUploadDaoProvider = repairUploadDaoProvider;
    this.reportDaoProvider = reportDaoProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<RepairUploadService> create(
      Provider<RepairUploadDao> repairUploadDaoProvider, Provider<ReportDao> reportDaoProvider,
      Provider<ExtraApi> apiProvider) {
    return new RepairUploadService_MembersInjector(repairUploadDaoProvider, reportDaoProvider, apiProvider);
  }

  @Override
  public void injectMembers(RepairUploadService instance) {
    // Each call to injectMembers queries every provider again rather than reusing earlier values.
    injectRepairUploadDao(instance, repairUploadDaoProvider.get());
    injectReportDao(instance, reportDaoProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectRepairUploadDao(RepairUploadService instance,
      RepairUploadDao repairUploadDao) {
    // Writes the field directly, so it must be reachable from this package.
    instance.repairUploadDao = repairUploadDao;
  }

  public static void injectReportDao(RepairUploadService instance, ReportDao reportDao) {
    instance.reportDao = reportDao;
  }

  public static void injectApi(RepairUploadService instance, ExtraApi api) {
    instance.api = api;
  }
}
