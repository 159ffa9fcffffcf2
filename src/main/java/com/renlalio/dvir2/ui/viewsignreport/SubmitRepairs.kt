/*
 * Requests a queued repair upload; the report id comes from current store state.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class SubmitRepairs(
    val signature: String,
    val signerName: String,
    val repairComments: String
) : ReportAction()
