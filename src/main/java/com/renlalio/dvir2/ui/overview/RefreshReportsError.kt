/*
 * Data-class OverviewAction wrapping a single Throwable, equal when the wrapped errors are equal.
 */
package com.renlalio.dvir2.ui.overview

data class RefreshReportsError(val error: Throwable) : OverviewAction()
