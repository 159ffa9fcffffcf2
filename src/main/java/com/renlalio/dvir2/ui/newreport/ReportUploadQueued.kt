/*
 * Emitted after the signature, report and photo rows have been inserted.
 */
package com.renlalio.dvir2.ui.newreport

object ReportUploadQueued : NewReportAction()
