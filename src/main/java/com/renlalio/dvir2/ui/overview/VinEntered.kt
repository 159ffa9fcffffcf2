package com.renlalio.dvir2.ui.overview

/**
 * Carries the VIN text as entered.
 */
data class VinEntered(val vin: String) : OverviewAction()
