/*
 * Wires the app's object graph from four modules: initialize turns them into cached providers for
 * ExtraApi and its two interceptors, the Context, AppDatabase and its DAOs, Prefs, and a
 * PublishSubject of ReportIdChange events. Each get...Store method builds a new store per call
 * from those shared instances, and each inject method fills fields of an activity, a fragment or
 * an upload service through its MembersInjector helper. Because every provider is wrapped once in
 * DoubleCheck, all consumers receive the same ExtraApi, database, DAO, Prefs and subject objects
 * for the life of this component.
 */
package com.renlalio.dvir2.dagger;

import android.content.Context;

import com.renlalio.dvir2.data.local.Prefs;
import com.renlalio.dvir2.data.local.db.AppDatabase;
import com.renlalio.dvir2.data.local.db.DriverDao;
import com.renlalio.dvir2.data.local.db.InspectionFormDao;
import com.renlalio.dvir2.data.local.db.LocalizationDao;
import com.renlalio.dvir2.data.local.db.PhotoUploadDao;
import com.renlalio.dvir2.data.local.db.RepairUploadDao;
import com.renlalio.dvir2.data.local.db.ReportDao;
import com.renlalio.dvir2.data.local.db.SignatureDao;
import com.renlalio.dvir2.data.local.db.VehicleDao;
import com.renlalio.dvir2.data.remote.DriverPinInterceptor;
import com.renlalio.dvir2.data.remote.ExtraApi;
import com.renlalio.dvir2.data.remote.HostInterceptor;
import com.renlalio.dvir2.data.remote.backgroundupload.PhotoUploadService;
import com.renlalio.dvir2.data.remote.backgroundupload.PhotoUploadService_MembersInjector;
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService;
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService_MembersInjector;
import com.renlalio.dvir2.data.remote.backgroundupload.ReportIdChange;
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService;
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService_MembersInjector;
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService;
import com.renlalio.dvir2.data.remote.backgroundupload.UpdateVehicleService_MembersInjector;
import com.renlalio.dvir2.ui.CheckEligibilityActivity;
import com.renlalio.dvir2.ui.CheckEligibilityActivity_MembersInjector;
import com.renlalio.dvir2.ui.login.LoginStore;
import com.renlalio.dvir2.ui.newreport.NewReportStore;
import com.renlalio.dvir2.ui.overview.OverviewStore;
import com.renlalio.dvir2.ui.viewsignreport.ReportFragment;
import com.renlalio.dvir2.ui.viewsignreport.ReportFragment_MembersInjector;
import com.renlalio.dvir2.ui.viewsignreport.ReportStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.subjects.PublishSubject;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider field is assigned exactly once, by initialize during construction, and only
   * read afterwards.
   */
  private Provider<AppDatabase> provideAppDatabaseProvider;

  private Provider<Context> provideContextProvider;

  private Provider<DriverDao> provideDriverDaoProvider;

  private Provider<ExtraApi> provideExtraApiProvider;

  private Provider<Prefs> providePrefsProvider;

  private Provider<HostInterceptor> provideHostInterceptorProvider;

  private Provider<DriverPinInterceptor> provideDriverPinInterceptorProvider;

  private Provider<ReportDao> provideReportDaoProvider;

  private Provider<VehicleDao> provideVehicleDaoProvider;

  private Provider<InspectionFormDao> provideInspectionFormsDaoProvider;

  private Provider<LocalizationDao> provideLocalizationDaoProvider;

  private Provider<PhotoUploadDao> providePhotoUploadDaoProvider;

  private Provider<SignatureDao> provideSignatureDaoProvider;

  private Provider<RepairUploadDao> provideRepairUploadDaoProvider;

  /**
   * Cached like the others, so ReportUploadService and ReportFragment are handed the very same
   * PublishSubject instance, not one each.
   */
  private Provider<PublishSubject<ReportIdChange>> provideReportIdChangesProvider;

  private final DaggerAppComponent appComponent = this;

  /**
   * Private, so the only way in is Builder.build, which ensures no module argument is null.
   */
  private DaggerAppComponent(AppModule appModuleParam, DbModule dbModuleParam,
      ApiModule apiModuleParam, PrefsModule prefsModuleParam) {

    initialize(appModuleParam, dbModuleParam, apiModuleParam, prefsModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create(...) call captures the current value of the provider fields it is
   * passed, so a dependency must be assigned before any factory that takes it. For example,
   * provideExtraApiProvider comes after both interceptor providers; moved above them, it would
   * capture two nulls and fail on its first get(). Likewise the Context provider precedes the
   * database, and the database precedes every DAO.
   */
  private void initialize(final AppModule appModuleParam, final DbModule dbModuleParam,
      final ApiModule apiModuleParam, final PrefsModule prefsModuleParam) {
    // DoubleCheck.provider makes the wrapped factory run once, under a lock, and return that
    // cached instance on every later get().
    this.provideHostInterceptorProvider = DoubleCheck.provider(ApiModule_ProvideHostInterceptorFactory.create(apiModuleParam));
    this.provideDriverPinInterceptorProvider = DoubleCheck.provider(ApiModule_ProvideDriverPinInterceptorFactory.create(apiModuleParam));
    this.provideExtraApiProvider = DoubleCheck.provider(ApiModule_ProvideExtraApiFactory.create(apiModuleParam, provideHostInterceptorProvider, provideDriverPinInterceptorProvider));
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    // The database depends only on the cached Context, so it is created lazily on the first get()
    // of this or any DAO provider.
    this.provideAppDatabaseProvider = DoubleCheck.provider(DbModule_ProvideAppDatabaseFactory.create(dbModuleParam, provideContextProvider));
    this.provideVehicleDaoProvider = DoubleCheck.provider(DbModule_ProvideVehicleDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.provideDriverDaoProvider = DoubleCheck.provider(DbModule_ProvideDriverDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.provideReportDaoProvider = DoubleCheck.provider(DbModule_ProvideReportDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    // Prefs needs only its module, so it has no ordering constraint relative to the DAO lines.
    this.providePrefsProvider = DoubleCheck.provider(PrefsModule_ProvidePrefsFactory.create(prefsModuleParam));
    this.provideInspectionFormsDaoProvider = DoubleCheck.provider(DbModule_ProvideInspectionFormsDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.provideRepairUploadDaoProvider = DoubleCheck.provider(DbModule_ProvideRepairUploadDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.provideLocalizationDaoProvider = DoubleCheck.provider(DbModule_ProvideLocalizationDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.providePhotoUploadDaoProvider = DoubleCheck.provider(DbModule_ProvidePhotoUploadDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    this.provideSignatureDaoProvider = DoubleCheck.provider(DbModule_ProvideSignatureDaoFactory.create(dbModuleParam, provideAppDatabaseProvider));
    // Takes only the module, not the database, so requesting the subject never creates
    // AppDatabase.
    this.provideReportIdChangesProvider = DoubleCheck.provider(DbModule_ProvideReportIdChangesFactory.create(dbModuleParam));
  }

  @Override
  public LoginStore getLoginStore() {

    // A new LoginStore per call, but all seven arguments are cached singletons, so two LoginStores
    // share the same API, interceptors, DAOs and Prefs.
    return new LoginStore(provideExtraApiProvider.get(), provideHostInterceptorProvider.get(), provideDriverPinInterceptorProvider.get(), provideVehicleDaoProvider.get(), provideDriverDaoProvider.get(), provideReportDaoProvider.get(), providePrefsProvider.get());
  }

  @Override
  public OverviewStore getOverviewStore() {

    // The first get() of any DAO provider here walks the chain Context, then AppDatabase, then the
    // DAO; later calls return the cached objects.
    return new OverviewStore(provideExtraApiProvider.get(), provideInspectionFormsDaoProvider.get(), provideReportDaoProvider.get(), provideVehicleDaoProvider.get(), provideDriverDaoProvider.get(), provideRepairUploadDaoProvider.get(), provideLocalizationDaoProvider.get(), providePrefsProvider.get());
  }

  @Override
  public NewReportStore getNewReportStore() {

    // Needs no network pieces, so calling this never creates ExtraApi or the interceptors.
    return new NewReportStore(provideInspectionFormsDaoProvider.get(), provideLocalizationDaoProvider.get(), provideReportDaoProvider.get(), provideDriverDaoProvider.get(), providePhotoUploadDaoProvider.get(), provideSignatureDaoProvider.get(), providePrefsProvider.get());
  }

  @Override
  public ReportStore getReportStore() {

    // Built only from DAOs, all drawn from the same AppDatabase instance the other stores use.
    return new ReportStore(provideReportDaoProvider.get(), provideRepairUploadDaoProvider.get(), provideSignatureDaoProvider.get(), provideLocalizationDaoProvider.get());
  }

  @Override
  public Prefs getPrefs() {
    // The same Prefs object given to the stores and to CheckEligibilityActivity.
    return providePrefsProvider.get();
  }

  @Override
  public AppDatabase getDb() {
    // The first call runs the module's database factory with the cached Context; every later call,
    // and every DAO factory, reuses that instance.
    return provideAppDatabaseProvider.get();
  }

  @Override
  public void inject(CheckEligibilityActivity checkEligibilityActivity) {
    // The inject overload is chosen by the argument's static type; each helper sets fields on the
    // passed object, and its return value is discarded.
    injectCheckEligibilityActivity(checkEligibilityActivity);
  }

  @Override
  public void inject(ReportFragment reportFragment) {
    injectReportFragment(reportFragment);
  }

  @Override
  public void inject(PhotoUploadService photoUploadService) {
    injectPhotoUploadService(photoUploadService);
  }

  @Override
  public void inject(RepairUploadService repairUploadService) {
    injectRepairUploadService(repairUploadService);
  }

  @Override
  public void inject(ReportUploadService reportUploadService) {
    injectReportUploadService(reportUploadService);
  }

  @Override
  public void inject(UpdateVehicleService updateVehicleService) {
    injectUpdateVehicleService(updateVehicleService);
  }

  /**
   * The interceptors set here are the same instances ExtraApi was built with, so any state the
   * activity sets on them is shared with that API object.
   */
  private CheckEligibilityActivity injectCheckEligibilityActivity(
      CheckEligibilityActivity instance) {
    CheckEligibilityActivity_MembersInjector.injectApi(instance, provideExtraApiProvider.get());
    CheckEligibilityActivity_MembersInjector.injectHostInterceptor(instance, provideHostInterceptorProvider.get());
    CheckEligibilityActivity_MembersInjector.injectDriverPinInterceptor(instance, provideDriverPinInterceptorProvider.get());
    CheckEligibilityActivity_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
    return instance;
  }

  private ReportFragment injectReportFragment(ReportFragment instance) {
    // The only field filled is the shared ReportIdChange subject.
    ReportFragment_MembersInjector.injectReportIdChangedEvents(instance, provideReportIdChangesProvider.get());
    return instance;
  }

  private PhotoUploadService injectPhotoUploadService(PhotoUploadService instance) {
    // Photo uploads get the shared ExtraApi and the PhotoUploadDao backed by the common database.
    PhotoUploadService_MembersInjector.injectPhotoUploadDao(instance, providePhotoUploadDaoProvider.get());
    PhotoUploadService_MembersInjector.injectApi(instance, provideExtraApiProvider.get());
    return instance;
  }

  private RepairUploadService injectRepairUploadService(RepairUploadService instance) {
    RepairUploadService_MembersInjector.injectRepairUploadDao(instance, provideRepairUploadDaoProvider.get());
    RepairUploadService_MembersInjector.injectReportDao(instance, provideReportDaoProvider.get());
    RepairUploadService_MembersInjector.injectApi(instance, provideExtraApiProvider.get());
    return instance;
  }

  /**
   * Receives four DAOs, the API and the shared subject; among the services it is the only one
   * given the subject.
   */
  private ReportUploadService injectReportUploadService(ReportUploadService instance) {
    ReportUploadService_MembersInjector.injectPhotoUploadDao(instance, providePhotoUploadDaoProvider.get());
    ReportUploadService_MembersInjector.injectRepairUploadDao(instance, provideRepairUploadDaoProvider.get());
    ReportUploadService_MembersInjector.injectReportDao(instance, provideReportDaoProvider.get());
    ReportUploadService_MembersInjector.injectSignatureDao(instance, provideSignatureDaoProvider.get());
    ReportUploadService_MembersInjector.injectApi(instance, provideExtraApiProvider.get());
    ReportUploadService_MembersInjector.injectReportIdChanges(instance, provideReportIdChangesProvider.get());
    return instance;
  }

  private UpdateVehicleService injectUpdateVehicleService(UpdateVehicleService instance) {
    // Gets only the vehicle DAO and the API, both the same instances the stores receive.
    UpdateVehicleService_MembersInjector.injectVehicleDao(instance, provideVehicleDaoProvider.get());
    UpdateVehicleService_MembersInjector.injectApi(instance, provideExtraApiProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DbModule dbModule;

    private ApiModule apiModule;

    private PrefsModule prefsModule;

    private Builder() {
    }

    /**
     * Each setter rejects null immediately through checkNotNull with a NullPointerException, so a
     * bad module is caught at the call site rather than in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder dbModule(DbModule dbModule) {
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder prefsModule(PrefsModule prefsModule) {
      this.prefsModule = Preconditions.checkNotNull(prefsModule);
      return this;
    }

    /**
     * appModule, apiModule and prefsModule are required: checkBuilderRequirement throws
     * IllegalStateException naming the missing class. dbModule is optional and defaults to a new
     * DbModule() built with no arguments. Calling build twice yields two components, each with its
     * own set of cached singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (dbModule == null) {
        this.dbModule = new DbModule();
      }
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(prefsModule, PrefsModule.class);
      return new DaggerAppComponent(appModule, dbModule, apiModule, prefsModule);
    }
  }
}
