/*
 * Action that sets the free-text `other` answer of one item.
 */
package com.renlalio.dvir2.ui.newreport

data class OtherChanged(val id: Int, val other: String?) : ReportChanged()
