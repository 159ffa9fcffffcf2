/*
 * Shows the driver's reports for a chosen vehicle and lets the user pick a vehicle, start a new
 * report, refresh, check eligibility and follow menu links. It runs the loop set up by
 * RxReduxFragment: uiActions turns widget events and the private actions subject into
 * OverviewAction streams, and the overviewStore from the app component turns them into
 * OverviewState. render redraws every view from each state, and uiSideEffects answers result and
 * error actions with dialogs, snackbars and navigation. Each forward screen is pushed on the
 * simple-stack backstack with a key that carries the current OverviewKey. prefs is set in
 * onCreateView and vehicleAdapter in onViewCreated, so both lateinit fields must be set before the
 * menu, render or onResume use them.
 */
package com.renlalio.dvir2.ui.overview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlalio.dvir2.R
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.ui.common.RecyclerViewHideFabOnScrollListener
import com.renlalio.dvir2.ui.common.RxReduxFragment
import com.renlalio.dvir2.ui.common.RxReduxStore
import com.renlalio.dvir2.ui.navigation.LoginKey
import com.renlalio.dvir2.ui.navigation.NewReportKey
import com.renlalio.dvir2.ui.navigation.OverviewKey
import com.renlalio.dvir2.ui.navigation.ReportKey
import com.renlalio.dvir2.ui.navigation.SettingsKey
import com.renlalio.dvir2.util.GenUtil
import com.renlalio.dvir2.util.consume
import com.renlalio.dvir2.util.customMsg
import com.renlalio.dvir2.util.getColorRes
import com.renlalio.dvir2.util.setColors
import com.renlalio.dvir2.util.submitList
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.itemSelections
import com.zhuinden.simplestack.History
import com.zhuinden.simplestack.StateChange
import io.github.tonnyl.light.Light
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.cast
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.dialog_eligibility.view.*
import kotlinx.android.synthetic.main.fragment_overview.*
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class OverviewFragment : RxReduxFragment<OverviewState, OverviewAction>() {
    override val layoutResId: Int = R.layout.fragment_overview

    override fun provideRxRedux(context: Context): RxReduxStore<OverviewState, OverviewAction> =
        context.appComponent.overviewStore

    /**
     * Builds the first state from the OverviewKey. A tempVehicle becomes the only vehicle through
     * listOfNotNull, so a null tempVehicle gives an empty list. The preselected id is taken from
     * the key's selectVehicleId.
     */
    override fun defaultState(context: Context) = with((key as OverviewKey).tempVehicle) {
        OverviewState(
            vehicles = listOfNotNull(this),
            driver = null,
            reports = listOf(),
            localizations = listOf(),
            selectedVehicleId = (key as OverviewKey).selectVehicleId,
            forms = listOf(),
            selectVehicleId = null,
            tempVehicle = this,
            _showReportToggle = false,
            showAllReports = false,
            refreshingReports = false,
            refreshingInspectionForms = false
        )
    }

    /**
     * Fed by the menu, the report adapter, the VIN dialog result and selectVehicle. uiActions
     * merges it in without throttling.
     */
    private val actions: PublishSubject<OverviewAction> = PublishSubject.create()
    /**
     * Kept apart from actions so that the five-minute throttleFirst in uiActions applies only to
     * the automatic checks from onResume. A menu check goes through actions and is never
     * throttled.
     */
    private val checkEligibilityEvents: PublishSubject<CheckEligibility> = PublishSubject.create()
    private val reportAdapter = ReportAdapter(actions)
    private lateinit var vehicleAdapter: VehicleSpinnerAdapter
    private var eligibilityDialog: AlertDialog? = null
    private lateinit var prefs: Prefs
    /**
     * True when the fragment is rebuilt from saved state. onResume then skips one automatic
     * eligibility check and clears the flag.
     */
    private var recreated: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        prefs = requireContext().appComponent.prefs
        recreated = savedInstanceState != null

        // Replaces the process-wide RxJava error handler each time the view is created.
        // UndeliverableException and RejectedExecutionException are dropped. Any other error is
        // handed to the current thread's uncaught-exception handler as if it had been thrown
        // there.
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException || e is RejectedExecutionException) {
                return@setErrorHandler // ignore
            }
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The divider takes its orientation from the list's layout manager, so the layout must
        // give the list a LinearLayoutManager or the cast fails.
        reports_list.run {
            addItemDecoration(
                DividerItemDecoration(
                    this@OverviewFragment.context,
                    (layoutManager as LinearLayoutManager).orientation
                )
            )
            adapter = reportAdapter
        }
        vehicleAdapter = VehicleSpinnerAdapter(requireContext())
        vehicle_spinner.run {
            adapter = vehicleAdapter
        }

        // Tints the spinner's background drawable with the light primary text colour, drawn over
        // the original with SRC_ATOP.
        vehicle_spinner.background.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.primary_text_light
            ),
            PorterDuff.Mode.SRC_ATOP
        )

        toolbar.run {
            title = getString(R.string.app_name)
            inflateMenu(R.menu.menu_overview)
            // The listener returns true for every item, including ids not matched below, so every
            // menu click counts as handled.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.check_eligibility -> actions.onNext(CheckEligibility)
                    R.id.discipline_matrix -> {
                        // When no URL is stored in prefs, a plain dialog with a close button is
                        // shown instead of a custom tab.
                        if (prefs.disciplineMatrixUrl != null) {
                            GenUtil.launchCustomTabs(
                                requireContext(),
                                prefs.disciplineMatrixUrl!!
                            )
                        } else {
                            AlertDialog.Builder(requireContext()).run {
                                setMessage(getString(R.string.no_discipline_matrix))
                                setPositiveButton(getString(R.string.close), null)
                                show()
                            }
                        }
                    }
                    R.id.inspection_procedures -> {
                        if (prefs.inspectionProceduresUrl != null) {
                            GenUtil.launchCustomTabs(
                                requireContext(),
                                prefs.inspectionProceduresUrl!!
                            )
                        } else {
                            AlertDialog.Builder(requireContext()).run {
                                setMessage(getString(R.string.no_inspection_procedures))
                                setPositiveButton(getString(R.string.close), null)
                                show()
                            }
                        }
                    }
                    R.id.logout -> {
                        // Logout clears the logged-in flag and replaces the whole history with the
                        // login key alone, so back cannot return to this screen.
                        prefs.loggedIn = false
                        backstack.setHistory(
                            History.single(LoginKey()),
                            StateChange.BACKWARD
                        )
                    }
                    R.id.settings -> {
                        // Settings is pushed on top of the current key, so back returns here.
                        backstack.setHistory(
                            History.from(listOf(key, SettingsKey(key as OverviewKey))),
                            StateChange.FORWARD
                        )
                    }
                }
                true
            }
        }

        // Hides the new-report button while the list scrolls.
        reports_list.setOnScrollListener(
            RecyclerViewHideFabOnScrollListener(new_report_fab)
        )

        reports_swipe_refresh.setColors()

        vin_entry_button.setOnClickListener {
            // The dialog is created with this fragment, and its result comes back through
            // onActivityResult as a VinEntered action.
            VinEntryDialogFragment.create(this)
                .show(parentFragmentManager, VinEntryDialogFragment.TAG)
        }
    }

    override fun render(state: OverviewState) {
        // The refresh indicator stays on while either refresh is running. Only when both flags are
        // false does it stop.
        reports_swipe_refresh.isRefreshing =
            state.refreshingInspectionForms || state.refreshingReports

        driver_name.text = state.driver?.driverName
        location_name.text = state.driver?.driverCurrentDealerName

        reportAdapter.updateLocalizations(state.localizations)
        reportAdapter.submitList(state.reports)
        reports_list.visibility = if (state.reports.isNotEmpty()) View.VISIBLE else View.GONE
        no_reports_text.visibility =
            if (reports_list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // With a null or -1 selectedVehicleId the text asks the user to pick a vehicle. For a real
        // id it reports that there are no reports.
        no_reports_text.text = getString(
            if (state.selectedVehicleId != null) {
                if (state.selectedVehicleId != -1) R.string.no_reports_text else R.string.please_select_vehicle
            } else R.string.please_select_vehicle
        )

        // placeholder entry with id -1 shown before any vehicle is picked
        val spinnerData = state.vehicles.toMutableList().also {
            // The placeholder goes in at index 0 of a copy, so it is always the first spinner
            // entry and state.vehicles is left unchanged. For example, two vehicles give three
            // entries with the placeholder at position 0.
            it.add(
                0,
                VehicleData(-1, null, requireContext().getString(R.string.select) + "...", null)
            )
        }
        vehicleAdapter.submitList(spinnerData, vehicle_spinner)

        // The selection is changed only when it differs from the state, so the current item is not
        // set again on every render. The index is the first item whose id matches, with 0 (the
        // placeholder) as fallback. For example, a selectedVehicleId of 42 stored at position 2
        // selects 2, and a null id selects 0.
        if ((vehicle_spinner.selectedItem as? VehicleData)?.id != state.selectedVehicleId) {
            vehicle_spinner.setSelection(
                (0 until vehicleAdapter.count).firstOrNull { i -> vehicleAdapter.getItem(i)?.id == state.selectedVehicleId }
                    ?: 0
            )
        }

        new_report_fab.run {
            // The button is shown only when there is at least one form and a real vehicle is
            // selected, meaning not null and not the -1 placeholder.
            visibility =
                if (state.forms.isNotEmpty() && state.selectedVehicleId != null && state.selectedVehicleId != -1) View.VISIBLE else View.GONE
            // The click listener is set again on every render so that it captures the newest
            // state.
            setOnClickListener {
                val formNames =
                    state.forms.map { it.descriptionTag.localize(state.localizations) }.toTypedArray()

                AlertDialog.Builder(requireContext()).run {
                    setTitle(getString(R.string.new_report_type))
                    // Passing -1 leaves no choice checked at first. The dialog closes as soon as
                    // an item is tapped.
                    setSingleChoiceItems(formNames, -1) { dialog, which ->
                        val vehicleId = state.selectedVehicleId!!
                        val tag = state.forms[which].descriptionTag
                        // A new report is refused while any existing report with the same form tag
                        // has failed and needs repair. The refusal names the form with its
                        // localized title.
                        if (state.reports.filter { it.descriptionTag == tag }.any { it.failed && it.repairRequired }) {
                            AlertDialog.Builder(requireContext()).run {
                                setMessage(
                                    getString(
                                        R.string.existing_rr_report,
                                        formNames[which]
                                    )
                                )
                                setPositiveButton(R.string.ok, null)
                                show()
                            }
                        } else
                            navigateToNewReportScreen(tag, vehicleId)
                        // The chooser is dismissed whether the new report was blocked or opened.
                        dialog.dismiss()
                    }
                    show()
                }
            }
        }
        load_more.run {
            // The toggle shows only when the state allows it, and its caret points up while all
            // reports are shown.
            visibility = if (state.showReportToggle) View.VISIBLE else View.GONE
            setImageResource(if (state.showAllReports) R.drawable.ic_caret_up else R.drawable.ic_caret_down)
        }
    }

    override fun uiActions(): Observable<OverviewAction> {
        // share() lets one pull-to-refresh gesture emit both RefreshReports and
        // RefreshInspectionForms from a single listener on the layout.
        val refreshes = reports_swipe_refresh.refreshes().share()
        return Observable.mergeArray(
            refreshes.map { RefreshReports },
            refreshes.map { RefreshInspectionForms },
            vehicle_spinner.itemSelections()
                .filter { vehicle_spinner.selectedItem != null }
                .map {
                    // The filter above guarantees a non-null item. Selecting the placeholder also
                    // emits VehicleSelected, with id -1.
                    VehicleSelected((vehicle_spinner.selectedItem as VehicleData).id)
                },
            load_more.clicks().map { LoadAllReports },
            checkEligibilityEvents.throttleFirst(5, TimeUnit.MINUTES),
            actions
        )
    }

    override fun uiSideEffects(
        actions: Observable<OverviewAction>,
        state: () -> OverviewState
    ): Observable<OverviewAction> {
        // Each branch of this merge moves its own handling onto the main thread, and the merged
        // stream is cast back to OverviewAction. A VinEntered whose VIN matches no vehicle in the
        // current state is turned into a VinNotFoundException and shown like the other errors.
        return Observable.mergeArray(
            actions.ofType(EligibilityResponse::class.java).observeOn(AndroidSchedulers.mainThread())
                .consume {
                    val response = it.response
                    val view = View.inflate(context, R.layout.dialog_eligibility, null)
                    // An eligible driver sees a pass-coloured label with the eligibleUntil time.
                    // Otherwise a fail-coloured label shows the restartTime. Both values are read
                    // as epoch milliseconds and shown as a time only, with no date.
                    if (response.eligible) {
                        view.text_eligibility.text = getString(R.string.eligible)
                        view.text_eligibility.setTextColor(
                            requireContext().getColorRes(R.color.pass)
                        )
                    } else {
                        view.text_eligibility.text = getString(R.string.ineligible)
                        view.text_eligibility.setTextColor(
                            requireContext().getColorRes(R.color.fail)
                        )
                    }
                    view.text_until.text = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(
                        Date(if (response.eligible) response.eligibleUntil else response.restartTime)
                    )
                    // Any open eligibility dialog is closed first, so repeated responses do not
                    // stack dialogs.
                    eligibilityDialog?.dismiss()
                    eligibilityDialog = AlertDialog.Builder(requireContext())
                        .setView(view)
                        .setPositiveButton(
                            getString(R.string.ok),
                            null
                        ).show()
                },
            actions.ofType(ViewReport::class.java).observeOn(AndroidSchedulers.mainThread())
                .consume {
                    // The report screen is pushed on top of the overview, and its key carries the
                    // report id and the current OverviewKey.
                    backstack.setHistory(
                        History.from(
                            listOf(
                                key, ReportKey(
                                    it.reportId,
                                    key as OverviewKey
                                )
                            )
                        ),
                        StateChange.FORWARD
                    )
                },
            Observable.mergeArray(
                actions.ofType(RefreshInspectionFormsError::class.java).map { it.error },
                actions.ofType(RefreshReportsError::class.java).map { it.error },
                actions.ofType(EligibilityError::class.java).map { it.error },
                actions.ofType(VinEntered::class.java)
                    .filter { entered ->
                        state().vehicles.none { it.vin == entered.vin }
                    }
                    .map { VinNotFoundException(it.vin) }
            ).consume {
                // Every error shows as a long error snackbar with the message from customMsg.
                // Nothing is shown if the view is already gone.
                view?.let { v -> Light.error(v, it.customMsg(v.context), Snackbar.LENGTH_LONG).show() }
            }
        ).cast()
    }

    private fun navigateToNewReportScreen(tag: String, vehicleId: Int) {
        // The new-report screen is pushed on top of the overview with the chosen form tag and
        // vehicle id.
        backstack.setHistory(
            History.from(
                listOf(
                    key,
                    NewReportKey(
                        tag,
                        vehicleId,
                        key as OverviewKey
                    )
                )
            ),
            StateChange.FORWARD
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result of the VIN entry dialog
        if (requestCode == VinEntryDialogFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The dialog must put a VIN_KEY extra. A missing extra throws here.
            actions.onNext(VinEntered(data.getStringExtra(VinEntryDialogFragment.VIN_KEY)!!))
        }
    }

    /**
     * Pushes the same VehicleSelected action the spinner emits, so a caller's choice runs through
     * the same path as a tap on the spinner.
     */
    fun selectVehicle(vehicleId: Int) {
        actions.onNext(VehicleSelected(vehicleId))
    }

    override fun onResume() {
        super.onResume()
        // An automatic eligibility check runs only when the pref asks for it, the fragment is
        // visible, it was not just recreated and no VIN dialog is showing. These checks are still
        // limited to one per five minutes. In every other case the else branch clears recreated,
        // so the next resume is not skipped.
        if (prefs.checkEligibility && userVisibleHint && !recreated) {
            if (parentFragmentManager.findFragmentByTag(VinEntryDialogFragment.TAG) == null)
                checkEligibilityEvents.onNext(CheckEligibility)
        } else recreated = false
    }

    override fun onShow() {
        super.onShow()
        // Hides the soft keyboard whenever this screen is shown.
        view?.let { GenUtil.hideKeyboard(it) }
    }
}
