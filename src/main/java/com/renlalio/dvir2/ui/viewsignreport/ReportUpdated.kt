/*
 * Carries a loaded report, with any first queued repair merged, into state.report.
 */
package com.renlalio.dvir2.ui.viewsignreport

import com.renlalio.dvir2.data.models.reports.ReportData

data class ReportUpdated(val report: ReportData) : ReportAction()
