/*
 * Action that stores a photo's file path in the matching item's other field.
 */
package com.renlalio.dvir2.ui.newreport

data class PhotoTaken(val id: Int, val filepath: String) : NewReportAction()
