/*
 * Sets state.showAll to the given value rather than flipping it.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class ToggleShowAll(val showAll: Boolean) : ReportAction()
