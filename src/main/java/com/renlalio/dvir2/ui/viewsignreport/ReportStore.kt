/*
 * Keeps one report screen's state in a redux-style store: reduce folds actions into ReportState,
 * and effects turns actions into database reads and writes whose results come back as actions. The
 * report stream shows a report merged with its first queued repair upload. Repair submission
 * writes signature and upload rows for whatever reportId state holds at that moment, so a
 * ReportIdChanged must come first to target another report.
 */
package com.renlalio.dvir2.ui.viewsignreport

import com.renlalio.dvir2.data.local.db.LocalizationDao
import com.renlalio.dvir2.data.local.db.RepairUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.SignatureDao
import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.ui.common.RxReduxStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.ofType
import javax.inject.Inject

class ReportStore
@Inject constructor(
    private val reportDao: ReportDao,
    private val repairUploadDao: RepairUploadDao,
    private val signatureDao: SignatureDao,
    private val localizationDao: LocalizationDao
) : RxReduxStore<ReportState, ReportAction>() {

    // The report stream starts for the id in the initial state and again for each
    // SubscribeToReport; ReportIdChanged alone updates state without resubscribing.
    override fun init(state: ReportState): Init<ReportState, ReportAction> = Init(state, listOf(
        SubscribeToReport(state.reportId)
    ))

    // Only these four actions change state; every other action, including those that effects
    // consumes, returns the state unchanged.
    override fun reduce(state: ReportState, action: ReportAction): ReportState =
        when (action) {
            is ToggleShowAll -> state.copy(showAll = action.showAll)
            is ReportIdChanged -> state.copy(reportId = action.newId)
            is ReportUpdated -> state.copy(report = action.report)
            is LocalizationsUpdated -> state.copy(localizations = action.localizations)
            else -> state
        }

    override fun effects(actions: Observable<ReportAction>, state: () -> ReportState) = Observable.mergeArray(
        // Get report
        actions.ofType<SubscribeToReport>()
            .switchMap { sub ->
                reportDao.reportWithId(sub.reportId).combineLatest(
                    repairUploadDao.repairWithIdFlowableList(sub.reportId)
                ).toObservable()
            }
            .map { (reportData, repairs) ->
                when {
                    // Only the first queued repair is merged, so with two queued uploads the
                    // second is ignored; combineLatest emits nothing until both sources have
                    // emitted once.
                    repairs.isNotEmpty() -> repairs[0].mergeInto(reportData)
                    else -> reportData
                }
            }
            .map { ReportUpdated(it) },
        // When we submit repairs, queue the upload
        actions.ofType<SubmitRepairs>()
            .doOnNext { repairs ->
                val reportId = state().reportId
                // These inserts run inside doOnNext on the action stream, so an exception from
                // either one errors the whole merged effects stream.
                signatureDao.insertAbortOnConflict(SignatureData(
                    repairs.signature,
                    reportId,
                    false
                ))
                // The upload row is stamped with the current wall-clock time in milliseconds.
                repairUploadDao.insertReplaceOnConflict(RepairUploadData(
                    repairs.signature,
                    repairs.signerName,
                    reportId,
                    System.currentTimeMillis(),
                    repairs.repairComments
                ))
            }
            .map { RepairUploadQueued },
        // Get sigs
        actions.ofType<FetchSignature>()
            .switchMap { fetch ->
                val reportId = state().reportId
                // switchMap drops a pending lookup when another FetchSignature arrives; an empty
                // result becomes NoSignatureFound for the same id and flag.
                signatureDao.signatureForReportId(reportId, fetch.driverSignature).map {
                    // The cast widens the type so defaultIfEmpty can supply a different action
                    // class.
                    SignatureRetrieved(it.signature, it.driverSignature) as ReportAction
                }.defaultIfEmpty(
                    NoSignatureFound(reportId, fetch.driverSignature)
                ).toObservable()
            },
        // Get localizations
        localizationDao.all().toObservable().map {
            LocalizationsUpdated(it)
        }
    )
}
