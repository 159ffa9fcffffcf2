/*
 * Data-class OverviewAction carrying one Throwable, compared through that Throwable's equals.
 */
package com.renlalio.dvir2.ui.overview

data class RefreshInspectionFormsError(val error: Throwable) : OverviewAction()
