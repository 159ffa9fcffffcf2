/*
 * Checks whether a driver is eligible, using a server URL and PIN passed as intent extras, and
 * shows the answer in a dialog. checkEligibility first points the host and PIN interceptors at the
 * new values and shows a progress dialog. It then calls the eligibility endpoint on an io thread
 * and handles the result on the main thread. On success the URL and PIN are saved, and a result
 * dialog offers a login button that returns RESULT_OK. On failure an error dialog offers Retry or
 * Close, and closing any dialog other than through Retry finishes the activity.
 */
package com.renlalio.dvir2.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.remote.DriverPinInterceptor
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.data.remote.HostInterceptor
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.util.ExtraUtil
import com.renlalio.dvir2.util.customMsg
import com.renlalio.dvir2.util.getColorRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

class CheckEligibilityActivity : AppCompatActivity() {

    @Inject lateinit var api: ExtraApi
    @Inject lateinit var hostInterceptor: HostInterceptor
    @Inject lateinit var driverPinInterceptor: DriverPinInterceptor
    @Inject lateinit var prefs: Prefs

    /**
     * The current eligibility request, replaced on retry and disposed in onDestroy.
     */
    private var subscription: Disposable? = null

    /**
     * The single dialog on screen; each step dismisses it before showing the next one.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.inject(this)

        // A missing extra throws here, so the activity crashes instead of finishing with a result.
        val url = intent.getStringExtra(ExtraUtil.EXTRA_URL) ?: throw IllegalArgumentException("Didn't pass Extra server URL to DVIR when checking eligibility")
        val pin = intent.getStringExtra(ExtraUtil.DRIVER_PIN) ?: throw IllegalArgumentException("Didn't pass driver PIN to DVIR when checking eligibility")
        checkEligibility(ExtraUtil.createFullBaseUrl(url), pin)
    }

    private fun checkEligibility(baseUrl: String, pin: String) {
        // Disposing the previous request keeps a retried call from overlapping the earlier one.
        subscription?.dispose()
        // doOnSubscribe runs on the subscribing main thread before subscribeOn moves the work to
        // io. That way the interceptors are set before the request is sent, and the dialog is
        // built on the main thread.
        subscription = api.getEligibility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // use new URL and PIN to check eligibility
                    hostInterceptor.baseUrl = baseUrl
                    driverPinInterceptor.driverPin = pin

                    val dialogView = View.inflate(this, R.layout.dialog_progress, null)
                    dialogView.findViewById<TextView>(R.id.progress_text).text = getString(R.string.checking_eligibility)

                    dialog?.dismiss()
                    // This uses a cancel listener rather than a dismiss listener, so dismissing
                    // the dialog from code when a result arrives does not finish the activity.
                    dialog = AlertDialog.Builder(this)
                            .setView(dialogView)
                            .setOnCancelListener { finish() }
                            .show()
                }
                .subscribe({
                    // save server URL and PIN
                    prefs.serverUrl = baseUrl
                    // The URL and PIN are stored only after a successful response, so a failed
                    // check leaves the saved values unchanged.
                    prefs.driverPin = pin

                    val dialogView = View.inflate(this, R.layout.dialog_eligibility, null)
                    if (it.eligible) {
                        dialogView.findViewById<TextView>(R.id.text_eligibility).text = getString(R.string.eligible)
                        dialogView.findViewById<TextView>(R.id.text_eligibility).setTextColor(getColorRes(R.color.pass))
                    } else {
                        dialogView.findViewById<TextView>(R.id.text_eligibility).text = getString(R.string.ineligible)
                        dialogView.findViewById<TextView>(R.id.text_eligibility).setTextColor(getColorRes(R.color.fail))
                    }
                    // Eligible drivers see when their eligibility ends and ineligible ones see
                    // when it restarts. The value is read as epoch milliseconds, and only the time
                    // of day is shown.
                    val date = Date(if (it.eligible) it.eligibleUntil else it.restartTime)
                    dialogView.findViewById<TextView>(R.id.text_until).text = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date)

                    val negativeLabel = if (it.eligible) "Login" else "Login anyway"

                    dialog?.dismiss()
                    // Any dismissal finishes the activity. Only the negative button sets RESULT_OK
                    // first, so closing with OK leaves the default RESULT_CANCELED.
                    dialog = AlertDialog.Builder(this)
                            .setView(dialogView)
                            .setOnDismissListener { finish() }
                            .setPositiveButton(getString(R.string.ok), null)
                            .setNegativeButton(negativeLabel) { _, _ ->
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            .show()

                }, {
                    dialog?.dismiss()
                    // This also uses a cancel listener, so Retry can close this dialog without
                    // finishing the activity while the new request shows its own progress dialog.
                    dialog = AlertDialog.Builder(this)
                            .setTitle("Error checking eligibility")
                            .setMessage(it.customMsg(this))
                            .setOnCancelListener { finish() }
                            .setPositiveButton(getString(R.string.close)) { _, _ ->
                                finish()
                            }
                            .setNegativeButton("Retry") { _, _ ->
                                checkEligibility(baseUrl, pin) // try again
                            }.show()
                })
    }
    override fun onDestroy() {
        super.onDestroy()

        // Stops a pending request so that its callbacks cannot show dialogs for a destroyed
        // activity.
        subscription?.dispose()
    }
}
