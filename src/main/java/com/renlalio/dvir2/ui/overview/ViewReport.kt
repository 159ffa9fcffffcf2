package com.renlalio.dvir2.ui.overview

/**
 * Asks to open the report with this id; each report row sends it when tapped.
 */
data class ViewReport(val reportId: Int) : OverviewAction()
