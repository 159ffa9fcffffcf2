/*
 * Full-screen dialog that asks for the camera permission, runs a ZXing scanner view and hands the
 * first decoded text back to the fragment that created it. create() sets that fragment as the
 * target with REQUEST_CODE. handleResult passes the text under SCANNED_TEXT_KEY to the target's
 * onActivityResult and then closes the dialog. The camera runs only between onResume and onPause.
 * The permission subscription opened in onCreateView is released in onDestroy.
 */
package com.renlalio.dvir2.ui.overview

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.R
import com.google.zxing.Result
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerDialogFragment : DialogFragment(), ZXingScannerView.ResultHandler {
    companion object {
        val TAG: String = this::class.java.simpleName
        const val REQUEST_CODE = 18
        const val SCANNED_TEXT_KEY = "SCANNED_TEXT_KEY"

        fun create(fragment: Fragment): ScannerDialogFragment {
            val dialog = ScannerDialogFragment()
            dialog.setTargetFragment(fragment, REQUEST_CODE)
            dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            return dialog
        }
    }

    private lateinit var permissionRequestSubscription: Disposable
    private lateinit var scanner: ZXingScannerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only a refusal is acted on, by dismissing the dialog; a grant does nothing here.
        permissionRequestSubscription = RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (!granted) dismiss()
            }
        scanner = ZXingScannerView(activity)
        return scanner
    }

    override fun handleResult(result: Result) {
        val intent = Intent()
        intent.putExtra(SCANNED_TEXT_KEY, result.text)
        // The result goes straight to the target fragment's onActivityResult with RESULT_OK, so
        // targetFragment must have been set, as create() does.
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The handler is set before the camera starts, so each resume re-registers this fragment
        // to receive scan results.
        scanner.setResultHandler(this)
        scanner.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scanner.stopCamera()
    }

    override fun onStart() {
        super.onStart()

        dialog!!.window!!.setWindowAnimations(R.style.Theme_ExtraDvir_DayNight_FullScreenDialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!permissionRequestSubscription.isDisposed) permissionRequestSubscription.dispose()
    }
}
