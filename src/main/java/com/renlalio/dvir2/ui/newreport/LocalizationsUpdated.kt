/*
 * Action that carries a replacement list of localized strings.
 */
package com.renlalio.dvir2.ui.newreport

import com.renlalio.dvir2.data.models.forms.LocalizedStringData

data class LocalizationsUpdated(val localizations: List<LocalizedStringData>) : NewReportAction()
