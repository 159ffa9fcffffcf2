/*
 * Action carrying the signature; effects sends it to photo gathering or straight to queuing.
 */
package com.renlalio.dvir2.ui.newreport

data class ReportSignedFor(val signature: String) : NewReportAction()
