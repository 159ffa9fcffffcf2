/*
 * Reply to setting a dealer, carrying the driver and a vehicle list that may be absent.
 */
package com.renlalio.dvir2.data.models.login

data class SetDealerResponseData(
    val vehicles: List<VehicleData>?,
    val driver: DriverData
)
