/*
 * Starts or restarts the report stream; switchMap drops the previous id's stream.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class SubscribeToReport(val reportId: Int) : ReportAction()
