/*
 * Shows one inspection report and lets a technician sign off its repairs, wired to a store:
 * provideRxRedux supplies the store, defaultState seeds it from the navigation key, and render
 * redraws the screen for each ReportState. uiActions turns widget events, report id changes and
 * submitted signatures into ReportAction values, and uiSideEffects reacts to store actions by
 * starting the repair upload or showing a signature dialog. Signing is a round trip: the sign
 * button opens SignatureDialogFragment in landscape, and onActivityResult pushes the result into
 * submitRepairEvents and restores the orientation. autoToggledShowAll is saved with the instance
 * state so the one-time automatic show-all survives recreation.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.renlalio.dvir2.R
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.remote.backgroundupload.RepairUploadService
import com.renlalio.dvir2.data.remote.backgroundupload.ReportIdChange
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.common.RxReduxFragment
import com.renlalio.dvir2.ui.common.RxReduxStore
import com.renlalio.dvir2.ui.navigation.ReportKey
import com.renlalio.dvir2.ui.signature.SignatureDialogFragment
import com.renlalio.dvir2.util.GenUtil
import com.renlalio.dvir2.util.consume
import com.renlalio.dvir2.util.empty
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.text.DateFormat

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_report.*

class ReportFragment : RxReduxFragment<ReportState, ReportAction>() {

    // Set by the inject call in onCreateView, then filtered in uiActions for this fragment's
    // pending report.
    @Inject lateinit var reportIdChangedEvents: PublishSubject<ReportIdChange>

    // Carries the signature result from onActivityResult, a plain callback, into the observable
    // that uiActions returns.
    private val submitRepairEvents = PublishSubject.create<SubmitRepairs>()

    private val adapter = ReportItemAdapter()

    private val dateFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)

    override val layoutResId = R.layout.fragment_report

    override fun provideRxRedux(context: Context): RxReduxStore<ReportState, ReportAction> = context.appComponent.reportStore

    // The key must be a ReportKey or the cast throws; the other arguments start as a null report,
    // an empty list and false.
    override fun defaultState(context: Context) = ReportState((key as ReportKey).reportId, null, listOf(), false)

    // Makes the automatic show-all check happen at most once, so a user who unchecks it afterwards
    // is not overridden on the next render.
    private var autoToggledShowAll = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before super.onCreateView so the injected subject is already set when the
        // base class builds the view.
        requireContext().appComponent.inject(this)

        autoToggledShowAll = savedInstanceState?.getBoolean(AUTO_TOGGLED_SHOW_ALL) ?: false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.report)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.elevation = GenUtil.convertDpToPx(4f)
        }

        // In master-detail layout the report sits beside the list, so there is no back arrow.
        if (!MainActivity.isMasterDetail) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
            toolbar.setNavigationOnClickListener { backstack.goBack() }
        }

        item_list.adapter = adapter
        // The cast requires the layout to give item_list a LinearLayoutManager; any other manager
        // throws here.
        item_list.addItemDecoration(DividerItemDecoration(requireContext(), (item_list.layoutManager as LinearLayoutManager).orientation))

        sign_button.setOnClickListener {
            // Hides the keyboard so it does not cover the signature dialog.
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)

            SignatureDialogFragment.create(getString(R.string.repair_signing_text), this).show(parentFragmentManager, null)
            // Landscape gives more room to sign; onActivityResult resets it whether or not a
            // signature came back.
            requireActivity().requestedOrientation = SCREEN_ORIENTATION_USER_LANDSCAPE
        }

        driver_signature.alpha = 1f
        technician_signature.alpha = 1f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the signature dialog
        if (requestCode == SignatureDialogFragment.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An OK result without the signature extra throws here.
                val signature = data.getStringExtra(SignatureDialogFragment.SIGNATURE_KEY)!!

                // Repaired-by and comments are read when the result arrives, not when the button
                // was pressed.
                submitRepairEvents.onNext(SubmitRepairs(signature, repaired_by_field.text.toString(), comments_field.text.toString()))
            }

            requireActivity().requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun render(state: ReportState) {
        adapter.submitLocalizations(state.localizations)
        // Flattens the report into one list, each category followed by its items, both sorted by
        // position; with showAll off, a category stays only if hasFailed() or hasRR() is true, and
        // an item only if it failed or needs repair. For example, category B at position 1 with
        // all items passing and category A at position 2 with one failed item give just [A, failed
        // item]. A null report submits null.
        adapter.submitList(state.report?.inspectionCategories
                ?.sortedBy { it.position }
                ?.filter { state.showAll || it.hasFailed() || it.hasRR() }
                ?.flatMap { category ->
                    val items = category.inspectionItems
                            .sortedBy { it.position }
                            .filter { state.showAll || it.repairRequired || it.fail }
                    listOf(category) + items
                })

        // When a loaded report has nothing to show under the filter, the checkbox is ticked once;
        // setting isChecked fires its listener, so toggleShowAll emits ToggleShowAll(true) and the
        // store shows everything.
        if (state.report != null && adapter.itemCount == 0 && !autoToggledShowAll) {
            show_all_checkbox.isChecked = true
            autoToggledShowAll = true
        } else {
            // Otherwise the checkbox mirrors the state, and distinctUntilChanged in uiActions
            // stops this echo from being dispatched again.
            show_all_checkbox.isChecked = state.showAll
        }

        // A null report counts as not signed.
        val repairSigned = state.report?.technicianSigned == true

        state.report?.let { report ->
            driver_name.text = report.driverName
            reported_date.text = dateFormat.format(report.date)

            repaired_by_text.visibility = if (repairSigned) VISIBLE else GONE
            technician_name.visibility = if (repairSigned) VISIBLE else GONE
            repaired_date.visibility = if (repairSigned) VISIBLE else GONE
            comments_text.visibility = if (repairSigned) VISIBLE else GONE
            repair_comments.visibility = if (repairSigned) VISIBLE else GONE
            technician_signature.visibility = if (repairSigned) VISIBLE else GONE

            if (repairSigned) {
                technician_name.text = report.technicianName
                repaired_date.text = dateFormat.format(report.repairDate)
                // Even once signed, the comments label and text stay hidden when the comments are
                // null or blank.
                comments_text.visibility = if (report.repairComments.isNullOrBlank()) GONE else VISIBLE
                repair_comments.visibility = if (report.repairComments.isNullOrBlank()) GONE else VISIBLE
                repair_comments.text = report.repairComments
            }
        }

        // The repair form shows only while repair is required and not yet signed; a null report
        // hides it.
        repair_layout.visibility = if (state.report?.repairRequired == true && !repairSigned) VISIBLE else GONE

        toolbar.title = state.report?.descriptionTag?.localize(state.localizations) ?: getString(R.string.report)
    }

    override fun uiActions(): Observable<ReportAction> {
        // Emits no actions and is used only to enable the sign button while repaired-by is not
        // empty; textChanges emits the current text first, so the button starts in the right
        // state.
        val enableSign: Observable<ReportAction> = repaired_by_field.textChanges().consume {
            sign_button.isEnabled = it.isNotEmpty()
        }.empty()

        // Skipping the initial value keeps subscribing from dispatching the checkbox's current
        // state as a toggle.
        val toggleShowAll = show_all_checkbox.checkedChanges()
                .skipInitialValue()
                .distinctUntilChanged()
                .map(::ToggleShowAll)

        // The key keeps the pending id, so this matches the upload of this report and emits
        // ReportIdChanged before SubscribeToReport, both with the server id.
        val onlineChanged = reportIdChangedEvents.filter { it.pendingReportId == (key as ReportKey).reportId }
                .flatMap { Observable.just(ReportIdChanged(it.uploadedReportId), SubscribeToReport(it.uploadedReportId)) }

        // Tapping either the signature or the name asks for that signature; true means driver,
        // false technician.
        val fetchDriverSignature = driver_signature.clicks()
                .mergeWith(driver_name.clicks())
                .map { FetchSignature(true) }

        val fetchTechnicianSignature = technician_signature.clicks()
                .mergeWith(technician_name.clicks())
                .map { FetchSignature(false) }

        return Observable.mergeArray(enableSign, toggleShowAll, onlineChanged, fetchDriverSignature, fetchTechnicianSignature, submitRepairEvents)
    }

    override fun uiSideEffects(actions: Observable<ReportAction>, state: () -> ReportState): Observable<ReportAction> {
        // A queued repair upload starts the background service and hides the keyboard.
        val uploadQueued = actions.ofType(RepairUploadQueued::class.java)
                .consume {
                    requireContext().startService(Intent(requireContext(), RepairUploadService::class.java))

                    view?.let { GenUtil.hideKeyboard(it) }
                }

        // Both signature handlers switch to the main thread because they create views and dialogs.
        val storedSignatureRetrieved = actions.ofType(SignatureRetrieved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .consume { displaySavedSignature(it.signature, it.driverSignature) }

        // When no stored signature exists, it is loaded from the server instead.
        val onlineSignatureRetrieved = actions.ofType(NoSignatureFound::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .consume { displayOnlineSignature(it.reportId, it.driverSignature) }

        return Observable.mergeArray(uploadQueued, storedSignatureRetrieved, onlineSignatureRetrieved)
    }

    // Base64.decode throws on malformed input, and decodeByteArray returns null for bytes it
    // cannot decode, which leaves the image empty.
    private fun displaySavedSignature(signature: String, driverSignature: Boolean) {
        val decodedSignature = Base64.decode(signature, Base64.DEFAULT)
        val decodedByte = BitmapFactory.decodeByteArray(decodedSignature, 0, decodedSignature.size)

        val imageView = ImageView(requireContext()).apply {
            setImageBitmap(decodedByte)
        }

        displaySignature(imageView, driverSignature)
    }

    private fun displayOnlineSignature(reportId: Int, driverSignature: Boolean) {
        // Overview mode with a wide viewport zooms the page out to fit the dialog.
        val webView = WebView(requireContext()).apply {
            loadUrl(if (driverSignature) driverSignatureUrl(reportId) else repairSignatureUrl(reportId))

            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }

        displaySignature(webView, driverSignature)
    }

    private fun displaySignature(view: View, driverSignature: Boolean) {
        AlertDialog.Builder(requireContext())
                .setView(view)
                .setTitle(getString(R.string.name_and_signature, if (driverSignature) driver_name.text else technician_name.text))
                .setPositiveButton(getString(R.string.ok), null)
                .show()
    }

    // Both URL builders differ only in the empty flag parameter that picks driver or repair
    // signature; pin and report id are appended to the query as they are.
    private fun driverSignatureUrl(reportId: Int): String {
        val prefs: Prefs = requireContext().appComponent.prefs
        return prefs.serverUrl + "/action/driver/dvir?driverSignature=&pin=" + prefs.driverPin + "&reportId=" + reportId
    }

    private fun repairSignatureUrl(reportId: Int): String {
        val prefs: Prefs = requireContext().appComponent.prefs
        return prefs.serverUrl + "/action/driver/dvir?repairSignature=&pin=" + prefs.driverPin + "&reportId=" + reportId
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Keeps a recreated fragment from auto-ticking show-all a second time.
        outState.putBoolean(AUTO_TOGGLED_SHOW_ALL, autoToggledShowAll)
    }

    companion object {

        private const val AUTO_TOGGLED_SHOW_ALL = "AUTO_TOGGLED_SHOW_ALL"

    }

}
