/*
 * Singleton action with no data, raised when a repair upload is queued.
 */
package com.renlalio.dvir2.ui.viewsignreport

object RepairUploadQueued : ReportAction()
