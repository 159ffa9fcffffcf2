/*
 * Action that checks or unchecks pass for every item in a category.
 */
package com.renlalio.dvir2.ui.newreport

data class PassAllInCategoryChanged(val id: Int, val passAll: Boolean) : ReportChanged()
