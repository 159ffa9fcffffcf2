/*
 * Emitted when a stored signature is found, with that row's driverSignature flag.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class SignatureRetrieved(val signature: String, val driverSignature: Boolean) : ReportAction()
