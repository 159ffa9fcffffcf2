/*
 * Drives the vehicle overview screen as a Redux-style store: init marks refreshes as running and
 * queues the starting actions, reduce folds each action into a copied OverviewState, and effects
 * turns actions into database and network work that emits further actions. Vehicle selection, VIN
 * entry, refresh requests, vehicle list updates and the show-all toggle all feed one shared stream
 * of the selected vehicle id. That stream both syncs reports with the server and re-reads them
 * locally. Database tables are observed continuously, so writes made by effects come back as
 * update actions.
 */
package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.local.db.DriverDao
import com.renlalio.dvir2.data.local.db.InspectionFormDao
import com.renlalio.dvir2.data.local.db.LocalizationDao
import com.renlalio.dvir2.data.local.db.RepairUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.VehicleDao
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.queueduploads.mergeInto
import com.renlalio.dvir2.data.models.reports.ReportData
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.ui.common.RxReduxStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.zipWith
import javax.inject.Inject

class OverviewStore @Inject constructor(
	private val api: ExtraApi,
	private val inspectionFormDao: InspectionFormDao,
	private val reportDao: ReportDao,
	private val vehicleDao: VehicleDao,
	private val driverDao: DriverDao,
	private val repairUploadDao: RepairUploadDao,
	private val localizationDao: LocalizationDao,
	private val prefs: Prefs
) : RxReduxStore<OverviewState, OverviewAction>() {

	companion object {
		/**
		 * 172800000 ms is 48 hours (2 × 24 × 3600 × 1000), the window for what counts as a recent
		 * report.
		 */
		val TWODAYS = 172800000
	}

	/**
	 * With a vehicle already selected, init also refreshes its reports and replays VehicleSelected
	 * so the report streams start for it; otherwise only the forms refresh is queued.
	 */
	override fun init(state: OverviewState) =
		Init(
			state.copy(
				refreshingInspectionForms = true,
				refreshingReports = state.selectedVehicleId != null
			),
			if (state.selectedVehicleId != null) listOf(
				RefreshInspectionForms,
				RefreshReports,
				VehicleSelected(state.selectedVehicleId)
			) else listOf(
				RefreshInspectionForms
			)
		)

	override fun reduce(state: OverviewState, action: OverviewAction): OverviewState {
		return when (action) {
			is VehicleSelected -> {
				// An id with no loaded vehicle, other than -1, is held in selectVehicleId until
				// VehiclesUpdated brings a match; for example, id 7 chosen before vehicles load
				// stays pending.
				if (state.vehicles.any { it.id == action.id } || action.id == -1) {
					state.copy(selectedVehicleId = action.id, selectVehicleId = null)
				} else {
					state.copy(selectVehicleId = action.id)
				}
			}
			is VinEntered -> {
				// A VIN with no matching vehicle leaves state unchanged; effects drop the same
				// case, so no report reload starts.
				state.vehicles.firstOrNull { it.vin == action.vin }?.let {
					state.copy(selectedVehicleId = it.id)
				} ?: state
			}
			is VehiclesUpdated -> {
				// tempVehicle, when set, is kept ahead of the database vehicles and can satisfy a
				// pending selection.
				val vehicles = listOfNotNull(state.tempVehicle).plus(action.vehicles)
				if (state.selectVehicleId != null && vehicles.any { it.id == state.selectVehicleId }) {
					state.copy(
						vehicles = vehicles,
						selectedVehicleId = vehicles.first { it.id == state.selectVehicleId }.id,
						selectVehicleId = null
					)
				} else {
					state.copy(vehicles = vehicles)
				}
			}
			is ReportsUpdated -> state.copy(reports = action.reports, _showReportToggle = action.showReportToggle)
			is InspectionFormsUpdated -> state.copy(forms = action.forms)
			is DriverUpdated -> state.copy(driver = action.driver)
			is LocalizationsUpdated -> state.copy(localizations = action.localizations)
			is RefreshReports -> if (state.selectedVehicleId != null) {
				state.copy(refreshingReports = true)
			} else {
				state
			}
			is LoadAllReports -> if (state.selectedVehicleId != null) {
				// Flips rather than sets, so each LoadAllReports alternates between the recent
				// list and every report.
				state.copy(showAllReports = !state.showAllReports)
			} else {
				state
			}
			RefreshReportsCompleted, is RefreshReportsError -> state.copy(refreshingReports = false)
			RefreshInspectionForms -> state.copy(refreshingInspectionForms = true)
			RefreshInspectionFormsCompleted, is RefreshInspectionFormsError -> state.copy(
				refreshingInspectionForms = false
			)
			else -> state
		}
	}

	override fun effects(
		actions: Observable<OverviewAction>,
		state: () -> OverviewState
	): Observable<OverviewAction> {
		// Each trigger becomes the selectedVehicleId read from state when it fires, and triggers
		// with no selection are dropped. The id stream is shared so the server sync and the local
		// query below use one upstream, and switchMap cancels work for a previously selected
		// vehicle. The sync sends ids of local reports that are neither repair-required nor failed
		// and upserts whatever forms the server returns.
		return Observable.mergeArray<OverviewAction>(
			// Actions that trigger a reload of the selected vehicle's reports
			actions.ofType<VehicleSelected>(),
			actions.ofType<VinEntered>()
				.filter { state().vehicles.any { vehicle -> vehicle.vin == it.vin } },
			actions.ofType<RefreshReports>(),
			actions.ofType<VehiclesUpdated>(),
			actions.ofType<LoadAllReports>()
		)
			.filter { state().selectedVehicleId != null }
			.map { state().selectedVehicleId!! }
			.share()
			.let { vehicleIdUpdates ->
				Observable.mergeArray<OverviewAction>(
					vehicleIdUpdates
						.switchMapSingle { vehicleId ->
							reportDao.reportsForVehicleIdByMostRecent(vehicleId)
								.firstOrError()
								.flatMap { reports ->
									api.getMissingReports(
										vehicleId,
										reports
											.filter { report -> !report.repairRequired && !report.failed }
											.map(ReportData::id)
									).map { it.forms }.doOnSuccess { reportDao.insertAllReplaceOnConflict(it) }
										.map<OverviewAction> { RefreshReportsCompleted }
										.onErrorReturn(::RefreshReportsError)
								}
						},

					actions.ofType<RefreshInspectionForms>()
						.switchMapSingle {
							// The server response carries localized strings and document URLs as
							// well as forms. Those are saved first, then paired with one snapshot
							// of the local forms.
							api.getInspectionForms()
								.doOnSuccess { localizations ->
									localizationDao.insertAllReplaceOnConflict(localizations.localizedStrings.map {
										LocalizedStringData(it.key, it.value)
									})
									prefs.inspectionProceduresUrl = localizations.inspectionProceduresURL
									prefs.disciplineMatrixUrl = localizations.disciplineMatrixURL
								}
								.zipWith(
									inspectionFormDao.all().firstOrError()
								).doOnSuccess { pair ->
									pair.second.filter {
										// Local forms whose id is missing from the server list are
										// deleted before the upsert. For example, local ids 1,2,3
										// and server ids 2,4 delete 1 and leave 2 and 4.
										!pair.first.forms.any { newForm ->
											newForm.id == it.id
										}
									}.forEach(inspectionFormDao::delete)
									inspectionFormDao.insertAllReplaceOnConflict(pair.first.forms)
								}.map<OverviewAction> { RefreshInspectionFormsCompleted }
								.onErrorReturn(::RefreshInspectionFormsError)
						},

					actions.ofType<CheckEligibility>()
						.switchMapSingle {
							// Runs regardless of vehicle selection; failures arrive as
							// EligibilityError instead of ending the stream.
							api.getEligibility()
								.map<OverviewAction>(::EligibilityResponse)
								.onErrorReturn(::EligibilityError)
						},

					vehicleIdUpdates.switchMap { vehicleId ->
						reportDao.reportsForVehicleIdByMostRecent(vehicleId)
							.combineLatest(
								repairUploadDao.all()
							)
							.map { pair ->
								val mergedReports = pair.second.mergeInto(pair.first)
								// A report is recent if either its date or its repairDate falls
								// within the last 48 hours; a null repairDate counts as 0.
								val twoDaysAgo =
									System.currentTimeMillis() - TWODAYS
								var reportList: List<ReportData> =
									mergedReports.filter { it.date > twoDaysAgo || (it.repairDate
										?: 0) > twoDaysAgo }
								// With fewer than five recent reports, the first five of the
								// merged list are shown instead. For example, 2 recent out of 9
								// shows 5.
								if (reportList.size < 5) {
									reportList = mergedReports.take(5)
								}
								// The flag is read on each database emission. LoadAllReports also
								// re-triggers the id stream, which restarts this query so a new
								// flag value applies.
								val shownReports =
									if (state().showAllReports) mergedReports else reportList
								// The toggle flag is true whenever the recent list hides some
								// reports, for example 9 merged against 5 listed.
								ReportsUpdated(
									shownReports,
									mergedReports.size > reportList.size
								)
							}.toObservable()
					},

					inspectionFormDao.all().toObservable().map(::InspectionFormsUpdated),

					vehicleDao.allByName().toObservable().map(::VehiclesUpdated),

					driverDao.driver().toObservable().map(::DriverUpdated),

					localizationDao.all().toObservable().map(::LocalizationsUpdated)
				)
			}
	}
}
