/*
 * Overview action carrying a Throwable as its single payload.
 */
package com.renlalio.dvir2.ui.overview

data class EligibilityError(val error: Throwable): OverviewAction()
