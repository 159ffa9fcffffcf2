/*
 * A Redux-style store for filling in a new inspection report. reduce builds a new NewReportState
 * for each action, and effects turns actions and database streams into further actions. For
 * loading, the form for the state's tag is filtered by per-item appearance decisions and becomes
 * FormUpdated, and the stored localizations become LocalizationsUpdated. For signing,
 * ReportSignedFor leads to GetPhotos when the form has photo items and to QueueReportUpload
 * otherwise. QueueReportUpload builds a ReportData, inserts the signature, report and photo rows,
 * then emits ReportUploadQueued.
 */
package com.renlalio.dvir2.ui.newreport

import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.local.db.DriverDao
import com.renlalio.dvir2.data.local.db.InspectionFormDao
import com.renlalio.dvir2.data.local.db.LocalizationDao
import com.renlalio.dvir2.data.local.db.PhotoUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.SignatureDao
import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.models.login.DriverData
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import com.renlalio.dvir2.data.models.reports.ReportCategoryData
import com.renlalio.dvir2.data.models.reports.ReportData
import com.renlalio.dvir2.data.models.reports.ReportItemData
import com.renlalio.dvir2.ui.common.RxReduxStore
import com.renlalio.dvir2.util.ResponseType
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import java.util.Random
import javax.inject.Inject

/**
 * Rebuilds every category and applies replacement to each item with a matching id in any category,
 * so duplicate ids across categories are all replaced.
 */
private fun List<NewReportCategoryData>.replaceMatchingItem(
    id: Int,
    replacement: (NewReportInspectionItemData) -> NewReportInspectionItemData
) =
    map { category ->
        category.copy(items = category.items.map { item ->
            if (item.id == id) replacement(item) else item
        })
    }

/**
 * Replaces each category whose id matches, keeps the rest, and returns an empty list for empty
 * input.
 */
private fun List<NewReportCategoryData>.replaceMatchingCategory(
    id: Int,
    replacement: (NewReportCategoryData) -> NewReportCategoryData
) =
    map { category ->
        if (category.id == id) replacement(category) else category
    }

class NewReportStore @Inject constructor(
        private val formDao: InspectionFormDao,
        private val localizationDao: LocalizationDao,
        private val reportDao: ReportDao,
        private val driverDao: DriverDao,
        private val photoUploadDao: PhotoUploadDao,
        private val signatureDao: SignatureDao,
        private val prefs: Prefs
) : RxReduxStore<NewReportState, NewReportAction>() {

    /**
     * Used only to decide whether items with an appearance percentage are shown.
     */
    private val random: Random = Random()

    /**
     * Each branch returns a copy of the state, and actions not listed fall through to else and
     * leave the state as it is.
     */
    override fun reduce(state: NewReportState, action: NewReportAction): NewReportState =
            when (action) {
                is LocalizationsUpdated -> {
                    state.copy(localizations = action.localizations)
                }

                is FormUpdated -> {
                    // Keep the answers already given for categories and items that are still in the form
                    val categories = action.categories.map { category ->
                        state.categories.firstOrNull { category.id == it.id }?.let { prevCategory ->
                            val items = category.items.map { item ->
                                prevCategory.items.firstOrNull { it.id == item.id }?.let { prevItem ->
                                    item.copy(
                                            pass = prevItem.pass,
                                            fail = prevItem.fail,
                                            rr = prevItem.rr,
                                            other = prevItem.other
                                    )
                                } ?: item
                            }
                            // Only answers and na carry over; everything else comes from the new
                            // form. For example, an item the driver passed keeps pass=true if the
                            // new form still has its id, a new item starts blank, and an item
                            // missing from the new form is dropped with its answer.
                            category.copy(
                                    items = items,
                                    na = prevCategory.na
                            )
                        } ?: category
                    }
                    // The incoming map already holds the earlier decisions plus any new ones, so
                    // replacing it loses nothing.
                    state.copy(categories = categories,
                            itemAppearances = action.itemAppearances)
                }

                is PassAllInCategoryChanged -> {
                    // Checking sets pass and clears fail on every item. Unchecking clears pass but
                    // leaves fail as it was, and rr is never touched.
                    state.copy(categories = state.categories.replaceMatchingCategory(action.id) {
                        it.copy(items = it.items.map { item ->
                            item.copy(
                                    pass = action.passAll,
                                    fail = if (action.passAll) false else item.fail
                            )
                        })
                    })
                }

                is CategoryNaChanged -> {
                    state.copy(categories = state.categories.replaceMatchingCategory(action.id) {
                        it.copy(na = action.na)
                    })
                }

                is CheckboxesChanged -> {
                    // All three flags are overwritten together, and other stays as it was.
                    state.copy(categories = state.categories.replaceMatchingItem(action.id) {
                        it.copy(pass = action.pass, fail = action.fail, rr = action.rr)
                    })
                }

                is OtherChanged -> {
                    state.copy(categories = state.categories.replaceMatchingItem(action.id) {
                        it.copy(other = action.other)
                    })
                }

                is PhotoTaken -> {
                    // The photo path is kept in `other`. constructReport drops it for photo items,
                    // and effects collects it as the file list.
                    state.copy(categories = state.categories.replaceMatchingItem(action.id) {
                        it.copy(other = action.filepath)
                    })
                }

                else -> state
            }

    /**
     * Merges five independent streams, and each one reads state() when its element is handled.
     */
    override fun effects(actions: Observable<NewReportAction>, state: () -> NewReportState): Observable<NewReportAction> =
            Observable.mergeArray(
                    actions.ofType(ReportSignedFor::class.java)
                            .filter {
                                // This filter and the one below use opposite checks (any and none)
                                // on the current state, so a signature takes one branch as long as
                                // the state does not change between the two checks.
                                state().categories.any {
                                    it.items.any {
                                        it.responseType == ResponseType.PHOTO || it.responseType == ResponseType.SECURE_PHOTO
                                    }
                                }
                            }
                            .map { action ->
                                val files = state()
                                        .categories
                                        .filter { !it.na }
                                        .flatMap {
                                            // Only non-N/A categories are searched, and photo
                                            // items with no path are skipped, so the list can be
                                            // empty even when photo items exist.
                                            it.items.filter {
                                                it.responseType == ResponseType.PHOTO || it.responseType == ResponseType.SECURE_PHOTO
                                            }.mapNotNull { it.other }
                                        }

                                GetPhotos(files, action.signature)
                            },
                    actions.ofType(ReportSignedFor::class.java)
                            .filter {
                                // With no photo items anywhere, the report is queued directly with
                                // an empty photo list.
                                state().categories.none {
                                    it.items.any {
                                        it.responseType == ResponseType.PHOTO || it.responseType == ResponseType.SECURE_PHOTO
                                    }
                                }
                            }
                            .map { QueueReportUpload(emptyList(), it.signature) },
                    actions.ofType(QueueReportUpload::class.java)
                            .withLatestFrom(driverDao.driver().toObservable()) { queueReportUpload, driverData ->
                                val model = constructReport(state(), driverData)
                                // Holds the report, the signature and the photos.
                                Triple(model, queueReportUpload.signature, queueReportUpload.photos)
                            }
                            .doOnNext {
                                // Signature, report and photo rows are inserted in that order, and
                                // each row carries the report id that constructReport assigned.
                                signatureDao.insertAbortOnConflict(SignatureData(it.second, it.first.id, true))
                                reportDao.insertAbortOnConflict(it.first)
                                // Each Photo becomes an upload row keyed to the report id.
                                photoUploadDao.insertAllAbortOnConflict(it.third.map { photo -> PhotoUploadData(it.first.id, photo.itemDescriptionTag, photo.photo) })
                            }
                            .map { ReportUploadQueued },
                    formDao.formForTag(state().tag)
                            .toObservable()
                            .map {
                                // Decide once per item whether it appears, based on its appearance percentage
                                val itemAppearances = state().itemAppearances.toMutableMap()
                                // A stored decision is reused, so a form that is emitted again
                                // keeps the same items. Otherwise nextInt(100) gives 0..99. With a
                                // percentage of 30 the item appears for 30 of those 100 values,
                                // and a null percentage counts as 100, which always shows the
                                // item.
                                val categories = it.inspectionCategories.map { category ->
                                    category.copy(inspectionItems = category.inspectionItems.filter { item ->
                                        itemAppearances[item.id] ?: {
                                            (random.nextInt(100) < (item.appearancePercentage ?: 100)).also {
                                                // Records the new decision in the copied map, which
                                                // travels on with FormUpdated.
                                                itemAppearances[item.id] = it
                                            }
                                        }()
                                    })
                                }
                                // Pairs the filtered form with the updated appearance map.
                                it.copy(inspectionCategories = categories) to itemAppearances
                            }
                            .map {
                                val reportCategories = it.first.inspectionCategories.map {
                                    val reportItems = it.inspectionItems.map {
                                        // Every item starts unanswered, and a null required counts
                                        // as false.
                                        NewReportInspectionItemData(
                                                id = it.id,
                                                responseType = it.responseType,
                                                descriptionTag = it.descriptionTag,
                                                position = it.position,
                                                required = it.required == true,
                                                pass = false,
                                                fail = false,
                                                rr = false,
                                                other = null
                                        )
                                    }
                                    NewReportCategoryData(
                                            id = it.id,
                                            items = reportItems,
                                            descriptionTag = it.descriptionTag,
                                            position = it.position,
                                            required = it.required,
                                            na = false,
                                            allowPassAll = it.allowPassAll
                                    )
                                }
                                // reduce merges these blank categories with the answers already
                                // given.
                                FormUpdated(categories = reportCategories, itemAppearances = it.second)
                            },
                    localizationDao.all().toObservable().map { LocalizationsUpdated(it) }
            )

    /**
     * Builds the report from the current state and the driver, and assigns it the next pending
     * report id.
     */
    private fun constructReport(model: NewReportState, driver: DriverData): ReportData {
        val time = System.currentTimeMillis()

        // The date and the duration come from the same timestamp. For example, startedAt 10,500 ms
        // before time gives 10 seconds, since the division truncates.
        return ReportData(
                descriptionTag = model.tag,
                inspectionCategories = model.categories.filter {
                    // Drops N/A categories and categories with no filled item; inside a kept
                    // category, unfilled items are dropped too.
                    !it.na && it.items.any { it.isItemFilled }
                }.map {
                    ReportCategoryData(
                            position = it.position,
                            descriptionTag = it.descriptionTag,
                            inspectionItems = it.items.filter { it.isItemFilled }.map {
                                // For photo items `other` is set to null, since their paths travel
                                // as photo upload rows instead.
                                ReportItemData(
                                        responseType = it.responseType,
                                        fail = it.fail,
                                        repairRequired = it.rr,
                                        position = it.position,
                                        descriptionTag = it.descriptionTag,
                                        other = if (it.responseType != ResponseType.PHOTO && it.responseType != ResponseType.SECURE_PHOTO) it.other else null
                                )
                            }
                    )
                },
                vehicleId = model.vehicleId,
                date = time,
                id = prefs.nextPendingReportId.also {
                    // also returns the value read before the decrement, so a stored 5 gives the
                    // report id 5 and leaves 4 for the next report.
                    prefs.nextPendingReportId = it.dec()
                },
                secondsToComplete = ((time - model.startedAt) / 1000).toInt(),
                driverName = driver.driverName,
                driverSigned = true,
                null,
                false,
                null,
                null
        )
    }
}
