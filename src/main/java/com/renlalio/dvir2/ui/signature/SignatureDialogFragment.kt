/*
 * Shows a signature pad under the caller's text and returns the result to the target fragment
 * through onActivityResult with REQUEST_CODE. Confirm compresses the pad's bitmap and sends it
 * under SIGNATURE_KEY with RESULT_OK. Cancel, Back and a tap outside send RESULT_CANCELED with no
 * data. The Confirm button is enabled only while the pad holds a signature: the pad's listener
 * toggles it, and onResume sets it again from the pad's current state.
 */
package com.renlalio.dvir2.ui.signature

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.R
import com.renlalio.dvir2.util.compressTo
import com.github.gcacace.signaturepad.views.SignaturePad

class SignatureDialogFragment : DialogFragment() {
    companion object {
        const val REQUEST_CODE = 18
        const val SIGNATURE_KEY = "SIGNATURE_KEY"
        private const val TEXT_KEY = "TEXT_KEY"

        /**
         * The text is stored in arguments, so it is still available when the dialog is rebuilt
         * after recreation.
         */
        fun create(text: String, fragment: Fragment): SignatureDialogFragment {
            return SignatureDialogFragment().apply {
                arguments = bundleOf(TEXT_KEY to text)

                setTargetFragment(fragment, REQUEST_CODE)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Creating the dialog without create, or without text, fails here rather than showing an
        // empty prompt.
        val text = arguments?.getString(TEXT_KEY) ?: throw IllegalArgumentException("Didn't pass text to SignatureDialogFragment")

        val view = View.inflate(context, R.layout.signature_pad, null)
        view.findViewById<TextView>(R.id.signature_text).text = text

        view.findViewById<ImageButton>(R.id.button_clear).setOnClickListener {
            view.findViewById<SignaturePad>(R.id.signature_pad).clear()
        }

        val dialog = AlertDialog.Builder(requireContext())
                .setView(view)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                    targetFragment!!.onActivityResult(targetRequestCode, RESULT_CANCELED, null)
                }
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    val signatureBitmap = view.findViewById<SignaturePad>(R.id.signature_pad).signatureBitmap

                    val intent = Intent()
                    // compressTo is given 100 × 1024 = 102,400 as its limit.
                    intent.putExtra(SIGNATURE_KEY, signatureBitmap.compressTo(100L * 1024L))
                    dialog.dismiss()
                    targetFragment!!.onActivityResult(targetRequestCode, RESULT_OK, intent)
                }
                .create()

        // These callbacks run only after the user touches the pad, so the dialog is already
        // showing and its buttons exist.
        view.findViewById<SignaturePad>(R.id.signature_pad).setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onSigned() {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
            }

            override fun onClear() {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
            }

            override fun onStartSigning() {}
        })

        return dialog
    }

    /**
     * Back or a tap outside the dialog cancels it like the Cancel button, so the target still
     * gets its result.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        targetFragment!!.onActivityResult(targetRequestCode, RESULT_CANCELED, null)
    }

    /**
     * AlertDialog buttons are created only when the dialog is shown, so the initial Confirm state
     * is set here rather than in onCreateDialog. On a first show the pad is empty and Confirm
     * starts disabled. If the pad already holds a stroke when the dialog resumes, Confirm stays
     * enabled.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        // The window is stretched to full screen on every resume so the pad gets as much drawing
        // space as possible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val dialog = getDialog() as AlertDialog
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        ok.isEnabled = !(getDialog()!!.findViewById<SignaturePad>(R.id.signature_pad).isEmpty)
    }
}
