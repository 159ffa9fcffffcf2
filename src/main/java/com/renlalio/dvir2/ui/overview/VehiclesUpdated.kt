package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.login.VehicleData

/**
 * Carries the complete, replaced list of vehicles.
 */
data class VehiclesUpdated(
    val vehicles: List<VehicleData>
) : OverviewAction()
