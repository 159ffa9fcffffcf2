/*
 * Action that carries the report id after it changes.
 */
package com.renlalio.dvir2.ui.viewsignreport

data class ReportIdChanged(val newId: Int) : ReportAction()
