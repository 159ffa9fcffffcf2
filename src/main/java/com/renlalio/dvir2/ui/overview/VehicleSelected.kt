package com.renlalio.dvir2.ui.overview

/**
 * Carries the id of the chosen vehicle.
 */
data class VehicleSelected(
    val id: Int
) : OverviewAction()
