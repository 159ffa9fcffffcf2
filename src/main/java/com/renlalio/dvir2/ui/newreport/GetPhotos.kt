/*
 * Action carrying a list of file paths and a signature string.
 */
package com.renlalio.dvir2.ui.newreport

data class GetPhotos(val paths: List<String>, val signature: String) : NewReportAction()
