/*
 * Loads the settings screen from XML and wires its dark mode menu and version entry. The menu's
 * summary starts from the stored prefs value. Each change maps the chosen label to an
 * AppCompatDelegate night mode, saves it and recreates the activity. If "Auto" is chosen without
 * fine location permission, a rationale dialog comes first, and the activity is recreated only
 * after the permission request emits a result.
 */
package com.renlalio.dvir2.ui.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import com.renlalio.dvir2.BuildConfig
import com.renlalio.dvir2.R
import com.renlalio.dvir2.appComponent
import com.takisoft.preferencex.PreferenceFragmentCompat
import com.takisoft.preferencex.SimpleMenuPreference
import com.tbruyelle.rxpermissions2.RxPermissions

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)

        val context = requireContext()
        val prefs = context.appComponent.prefs

        // Dark mode
        findPreference<SimpleMenuPreference>("darkMode")!!.apply {
            summary = prefs.darkMode

            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val newTheme = newValue as String
                summary = newTheme

                // Only "On", "Off" and "Auto" are accepted; any other value from the menu throws
                // before anything is saved.
                AppCompatDelegate.setDefaultNightMode(when (newTheme) {
                    "On" -> AppCompatDelegate.MODE_NIGHT_YES
                    "Off" -> AppCompatDelegate.MODE_NIGHT_NO
                    "Auto" -> AppCompatDelegate.MODE_NIGHT_AUTO_TIME
                    else -> throw IllegalArgumentException()
                })

                prefs.darkMode = newTheme

                // Prompt for location permissions if "Auto" is selected
                if (newValue == "Auto" && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // If this dialog is closed without pressing OK, no permission is requested and
                    // the activity is not recreated from here.
                    AlertDialog.Builder(requireContext())
                            .setMessage(getString(R.string.location_permission_rationale))
                            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                                RxPermissions(requireParentFragment())
                                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                        .subscribe {
                                            // The safe call is needed because the fragment may be
                                            // detached by the time the permission result arrives.
                                            activity?.recreate()
                                        }
                                dialog.dismiss()
                            }
                            .show()
                } else {
                    requireActivity().recreate()
                }

                // Returning true lets the preference keep the new value.
                true
            }
        }

        // Application Version
        findPreference<Preference>("appVersion")!!.summary = BuildConfig.VERSION_NAME
    }
}
