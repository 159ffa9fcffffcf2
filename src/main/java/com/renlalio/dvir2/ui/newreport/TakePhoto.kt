/*
 * Action with an item id and tag; NewReportStore's reducer leaves the state unchanged for it.
 */
package com.renlalio.dvir2.ui.newreport

data class TakePhoto(val id: Int, val descriptionTag: String) : ReportChanged()
