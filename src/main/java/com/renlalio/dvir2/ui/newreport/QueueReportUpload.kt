/*
 * Action that builds, inserts and queues the report with its photos and signature.
 */
package com.renlalio.dvir2.ui.newreport

data class QueueReportUpload(val photos: List<Photo>, val signature: String) : NewReportAction()
