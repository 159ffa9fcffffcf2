/*
 * Shows a new inspection report as a flat list of category headers and their items, lets the user
 * fill it in, take photos and sign it, and then hands it off for background upload. State comes
 * from a store supplied by the app component, and render rebuilds the list and the sign button's
 * behaviour from each new state. Edits from the adapter and signature results enter the store as
 * actions through uiActions. uiSideEffects turns TakePhoto, GetPhotos and ReportUploadQueued
 * actions into camera launches, photo decoding and the start of the upload. The flash animator
 * reads whatever indicesToFlash the latest render left behind, and the screen is held in landscape
 * from signing until the signature is cancelled or the upload is queued.
 */
package com.renlalio.dvir2.ui.newreport

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.remote.backgroundupload.ReportUploadService
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.common.RxReduxFragment
import com.renlalio.dvir2.ui.common.RxReduxStore
import com.renlalio.dvir2.ui.navigation.NewReportKey
import com.renlalio.dvir2.ui.signature.SignatureDialogFragment
import com.renlalio.dvir2.util.GenUtil
import com.renlalio.dvir2.util.compressTo
import com.renlalio.dvir2.util.consume
import com.renlalio.dvir2.util.getAttrColor
import com.renlalio.dvir2.util.getColorRes
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions
import io.github.tonnyl.light.Light
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import kotlinx.android.synthetic.main.fragment_new_report.*
import rx_activity_result2.RxActivityResult

class NewReportFragment : RxReduxFragment<NewReportState, NewReportAction>() {
    override val layoutResId = R.layout.fragment_new_report

    companion object {
        private const val NEW_REPORT_PHOTOS_DIR = "new_report_photos/photos/"
        /**
         * Sits between the item id and the description tag in each photo file name, and GetPhotos
         * takes the text after its last occurrence as the photo's tag, so id 7 with tag "front"
         * gives the file "7::::front" and the tag "front".
         */
        private const val PHOTO_ID_TAG_SEPARATOR = "::::"

        /**
         * Lives under the app's internal files directory, and GetPhotos empties it once the photos
         * are decoded.
         */
        fun getNewReportPhotosDir(context: Context): File =
            File(context.filesDir, NEW_REPORT_PHOTOS_DIR)
    }

    /**
     * The adapter pushes the user's edits here, and as a PublishSubject it delivers only events
     * raised after uiActions subscribes.
     */
    private val reportChangedEvents = PublishSubject.create<ReportChanged>()
    /**
     * A BehaviorSubject replays its latest signature to a new subscriber, so a signature is not
     * lost if the subscription starts after it arrives.
     */
    private val signatureEvents = BehaviorSubject.create<ReportSignedFor>()

    private lateinit var flashAnimation: ValueAnimator
    /**
     * Holds one flag per row of the last rendered list, where true marks an inspection item not
     * ready for submission, and it stays empty until the first render.
     */
    private var indicesToFlash: List<Boolean> = emptyList()

    private lateinit var adapter: ItemAdapter
    private lateinit var signButton: MenuItem

    override fun provideRxRedux(context: Context): RxReduxStore<NewReportState, NewReportAction> {
        return context.appComponent.newReportStore
    }

    /**
     * Starts a report from the navigation key's tag and vehicle id, stamped with the current time
     * and holding no categories, localizations or entries; the cast throws if the key is not a
     * NewReportKey.
     */
    override fun defaultState(context: Context): NewReportState {
        val key = key as NewReportKey
        return NewReportState(
            key.tag,
            key.vehicleId,
            System.currentTimeMillis(),
            emptyList(),
            emptyList(),
            emptyMap()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        toolbar.title = getString(R.string.new_report)

        // The back arrow appears only outside master-detail layout, and it goes through the
        // confirmation in goBack rather than leaving at once.
        if (!MainActivity.isMasterDetail) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
            toolbar.setNavigationOnClickListener { goBack() }
        }

        toolbar.inflateMenu(R.menu.menu_new_report)
        signButton = toolbar.menu.findItem(R.id.sign_report_action)

        adapter = ItemAdapter(
            requireContext().getAttrColor(android.R.attr.windowBackground),
            reportChangedEvents
        )
        item_list.adapter = adapter
        (item_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        item_list.addItemDecoration(
            DividerItemDecoration(
                context,
                (item_list.layoutManager as LinearLayoutManager).orientation
            )
        )

        val neutralColor = requireContext().getAttrColor(android.R.attr.windowBackground)
        val errorColor = requireContext().getColorRes(R.color.required_item)

        // Five colour keyframes are spread evenly over the 2000 ms run, so rows fade to the error
        // colour, hold it through the middle half of the animation's progress, and fade back to
        // neutral.
        flashAnimation = ValueAnimator.ofObject(
            ArgbEvaluatorCompat(),
            neutralColor,
            errorColor,
            errorColor,
            errorColor,
            neutralColor
        ).apply {
            duration = 2000

            addUpdateListener {
                // Only rows that currently have a bound view holder are tinted, and visible
                // unflagged rows are set to neutral so a recycled view does not keep a stale
                // colour.
                indicesToFlash.forEachIndexed { i, flash ->
                    item_list.findViewHolderForAdapterPosition(i)?.itemView?.run {
                        if (flash) {
                            setBackgroundColor(it.animatedValue as Int)
                        } else {
                            setBackgroundColor(neutralColor)
                        }
                    }
                }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Once the run ends, the adapter restores the normal row backgrounds.
                    adapter.resetBackgrounds()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }

            })
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun render(state: NewReportState) {
        adapter.submitLocalizations(state.localizations)

        // Each category header is followed by its items; items of a not applicable category are left out
        val data = state.categories.sortedBy { it.position }.map { category ->
            listOf(category) + category.items.sortedBy { it.position }.filterNot { category.na }
        }.flatten()
        // For category A with items a1 ready and a2 not ready, data is [A, a1, a2] and this gives
        // [false, false, true].
        indicesToFlash = data.map {
            it is NewReportInspectionItemData && !it.isItemReadyForSubmission
        }
        adapter.submitList(data)

        // An incomplete report only dims the icon, and clicks are still handled below.
        signButton.icon?.alpha = if (state.complete) 255 else 100

        // The listener is replaced on every render so that it closes over the current state and
        // data.
        signButton.setOnMenuItemClickListener {
            if (!state.complete) {
                val firstIncompleteItemIndex = data.indexOfFirst {
                    it is NewReportInspectionItemData && !it.isItemReadyForSubmission
                }

                // Scrolls to the first unready item and flashes every flagged row that is on
                // screen, alongside an error snackbar.
                item_list.smoothScrollToPosition(firstIncompleteItemIndex)
                flashAnimation.start()

                Light.error(
                    requireView(),
                    getString(R.string.report_has_incomplete_required_items),
                    Snackbar.LENGTH_LONG
                ).show()
            } else {
                requestSignature()
            }
            true
        }
    }

    /**
     * Store actions come from both the adapter's edits and completed signatures.
     */
    override fun uiActions(): Observable<NewReportAction> =
        Observable.merge(reportChangedEvents, signatureEvents)

    override fun uiSideEffects(
        actions: Observable<NewReportAction>,
        state: () -> NewReportState
    ): Observable<NewReportAction> {

        val mainThread = AndroidSchedulers.mainThread()
        // Queued uploads start a service and navigate, so they are observed on the main thread.
        val reportQueued = actions.ofType(ReportUploadQueued::class.java).observeOn(mainThread)

        return Observable.mergeArray(
            actions.ofType(TakePhoto::class.java)
                .observeOn(mainThread)
                .switchMap { action ->
                    RxPermissions(this@NewReportFragment)
                        .request(Manifest.permission.CAMERA)
                        .filter { granted -> granted }
                        .map { action }
                }
                .switchMap { action ->
                    val photosDir = getNewReportPhotosDir(requireContext())

                    // The directory must exist before the camera app can write the photo into it.
                    if (!photosDir.exists()) {
                        photosDir.mkdirs()
                    }

                    // The file name carries the item id and the description tag
                    val photoPath = File(photosDir, "${action.id}$PHOTO_ID_TAG_SEPARATOR${action.descriptionTag}")

                    // The camera app writes the full image to this content URI, and only a
                    // RESULT_OK result yields PhotoTaken with the file's absolute path. Because
                    // switchMap is used, a new TakePhoto drops any permission request or camera
                    // result still pending, and a denied permission yields no action.
                    val photoURI = FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().packageName + ".fileprovider",
                        photoPath
                    )

                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    }

                    RxActivityResult.on(this@NewReportFragment)
                        .startIntent(takePictureIntent)
                        .filter {
                            it.resultCode() == Activity.RESULT_OK
                        }
                        .map { PhotoTaken(action.id, photoPath.absolutePath) }
                },
            actions.ofType(GetPhotos::class.java)
                .map { event ->
                    val photos = event.paths.mapNotNull { path ->
                        BitmapFactory.decodeFile(path)
                            ?.compressTo(1024 * 100)
                            ?.let { Photo(path.substringAfterLast(PHOTO_ID_TAG_SEPARATOR), it) }
                    }

                    // The decoded photos are kept in memory as Photo objects, and files that fail
                    // to decode are skipped by mapNotNull, so the directory can be emptied before
                    // the upload is queued.
                    getNewReportPhotosDir(requireContext()).listFiles()?.forEach { it.delete() }

                    // Carries the signature from GetPhotos along with the photos.
                    QueueReportUpload(photos, event.signature)
                },
            reportQueued.consume {
                // Starts the upload service, leaves this screen and releases the orientation lock
                // that was set when signing began.
                requireContext().startService(
                    Intent(
                        context,
                        ReportUploadService::class.java
                    )
                )

                backstack.goBack()
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            })
    }

    /**
     * The dialog gets this fragment as its target, so its result comes back through
     * onActivityResult.
     */
    private fun requestSignature() {
        val disclaimer = getString(R.string.report_signing_text)

        SignatureDialogFragment
            .create(disclaimer, this)
            .show(parentFragmentManager, null)

        // Switch to landscape while signing
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SignatureDialogFragment.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An OK result is expected to carry the signature path, and the non-null assertion
                // throws if it does not.
                val signaturePath = data.getStringExtra(SignatureDialogFragment.SIGNATURE_KEY)!!
                signatureEvents.onNext(ReportSignedFor(signaturePath))
            } else if (resultCode == Activity.RESULT_CANCELED) {
                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onHide() {
        super.onHide()
        GenUtil.hideKeyboard(requireView())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops update callbacks from touching the list after the fragment is
        // destroyed.
        flashAnimation.cancel()
    }

    /**
     * Asks for confirmation, because leaving discards the report in progress.
     */
    fun goBack() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.new_report_cancel_warning)
            .setPositiveButton(R.string.yes) { _, _ -> backstack.goBack() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
