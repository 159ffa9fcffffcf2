/*
 * Pairs a report's local pending id with its server-assigned id.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

data class ReportIdChange(
    val pendingReportId: Int,
    val uploadedReportId: Int
)
