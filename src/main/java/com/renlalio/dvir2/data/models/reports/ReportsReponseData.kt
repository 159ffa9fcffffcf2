/*
 * Wraps a list of reports held in a field named forms.
 */
package com.renlalio.dvir2.data.models.reports

data class ReportsReponseData(
    val forms: List<ReportData>
)
