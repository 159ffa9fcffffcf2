/*
 * Hosts the settings screen under a toolbar titled "Settings". When the app is not in
 * master-detail mode, the toolbar also shows a back arrow that pops the backstack.
 */
package com.renlalio.dvir2.ui.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.renlalio.dvir2.R
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.common.BaseFragment

class SettingsFragmentContainer : BaseFragment() {
    override val layoutResId = R.layout.fragment_settings_container

    /**
     * Suppresses the lint warning for the hardcoded title string.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = "Settings"
        }
        // In master-detail mode no back arrow is added.
        if (!MainActivity.isMasterDetail) {
            view.findViewById<Toolbar>(R.id.toolbar).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_black)
                setNavigationOnClickListener {
                    backstack.goBack()
                }
            }
        }
    }
}
