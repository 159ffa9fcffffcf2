/*
 * Lets the user type a VIN, or fill it in from a scan, and returns it to the fragment given to
 * create through that fragment's onActivityResult with REQUEST_CODE. Select or any keyboard action
 * sends RESULT_OK with the text under VIN_KEY, and Cancel sends RESULT_CANCELED. The camera button
 * opens ScannerDialogFragment targeting this dialog, and its result comes back here.
 */
package com.renlalio.dvir2.ui.overview

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.R
import com.google.android.material.textfield.TextInputEditText

class VinEntryDialogFragment : DialogFragment() {
    companion object {
        val TAG = this::class.java.simpleName!!
        const val REQUEST_CODE = 18
        const val VIN_KEY = "VIN_KEY"

        /**
         * Every result goes to targetFragment, so instances made without this method fail when
         * they deliver a result.
         */
        fun create(fragment: Fragment): VinEntryDialogFragment {
            return VinEntryDialogFragment().apply {
                setTargetFragment(fragment, REQUEST_CODE)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_vin_entry, null)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.select_vehicle_by_vin))
            .setView(view)
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
                targetFragment!!.onActivityResult(targetRequestCode, RESULT_CANCELED, null)
            }
            .setPositiveButton(getString(R.string.select)) { _, _ ->
                finish(view)
            }
            .create()

        // Returning true consumes every editor action, so any keyboard action confirms the current
        // text.
        view.findViewById<TextInputEditText>(R.id.vin_entry).setOnEditorActionListener { _, _, _ ->
            finish(view)
            true
        }

        view.findViewById<ImageButton>(R.id.button_camera_scan).setOnClickListener {
            ScannerDialogFragment
                .create(this)
                .show(parentFragmentManager, ScannerDialogFragment.TAG)
        }

        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A scan only replaces the text and the user still has to confirm. A cancelled scan or
        // missing data leaves the field unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            dialog!!.findViewById<TextInputEditText>(R.id.vin_entry)
                .setText(data.getStringExtra(ScannerDialogFragment.SCANNED_TEXT_KEY))
        }
    }

    private fun finish(view: View) {
        // The text is sent as typed, so an empty field yields an empty VIN.
        val intent = Intent().apply {
            putExtra(VIN_KEY, view.findViewById<TextInputEditText>(R.id.vin_entry).text.toString())
        }
        dialog!!.dismiss()
        targetFragment!!.onActivityResult(targetRequestCode, RESULT_OK, intent)
    }
}
