package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.reports.ReportData

/**
 * Carries the new report list and whether the report toggle should be shown.
 */
data class ReportsUpdated(
    val reports: List<ReportData>,
    val showReportToggle: Boolean
) :
    OverviewAction()
