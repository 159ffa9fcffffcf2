/*
 * Action stating that a report id has no signature, with the driver flag.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class NoSignatureFound(val reportId: Int, val driverSignature: Boolean) : ReportAction()
