/*
 * Action that requests a signature; the flag marks the driver's signature.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class FetchSignature(val driverSignature: Boolean) : ReportAction()
