/*
 * Event carrying a category id and its new N/A state.
 */
package com.renlalio.dvir2.ui.newreport

data class CategoryNaChanged(val id: Int, val na: Boolean) : ReportChanged()
