/*
 * Action that carries a new list of localized strings for the report view.
 */
package com.renlalio.dvir2.ui.viewsignreport

import com.renlalio.dvir2.data.models.forms.LocalizedStringData

data class LocalizationsUpdated(val localizations: List<LocalizedStringData>) : ReportAction()
