/*
 * Sealed base of the report actions, so a when over them can be exhaustive.
 */
package com.renlalio.dvir2.ui.viewsignreport

sealed class ReportAction
