/*
 * Event carrying an item id and its pass, fail and rr checkbox states.
 */
package com.renlalio.dvir2.ui.newreport

data class CheckboxesChanged(val id: Int, val pass: Boolean, val fail: Boolean, val rr: Boolean) : ReportChanged()
