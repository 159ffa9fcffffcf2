/*
 * Action carrying the updated categories and a map from integer ids to appearance flags.
 */
package com.renlalio.dvir2.ui.newreport

data class FormUpdated(val categories: List<NewReportCategoryData>, val itemAppearances: Map<Int, Boolean>) : NewReportAction()
