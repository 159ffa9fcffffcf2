/*
 * Login reply carrying a result string, the driver record and its locations.
 */
package com.renlalio.dvir2.data.models.login

data class LoginResponseData(
        val result: String,
        val driver: DriverData,
        val locations: List<LocationData>
)
