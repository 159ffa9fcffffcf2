/*
 * Overview action carrying a list of LocalizedStringData as its payload.
 */
package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.forms.LocalizedStringData

data class LocalizationsUpdated(val localizations: List<LocalizedStringData>): OverviewAction()
