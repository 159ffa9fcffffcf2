/*
 * Pairs a dealer's numeric id with its name as a plain value.
 */
package com.renlalio.dvir2.data.models.login

data class LocationData(
    val dealerId: Int,
    val dealerName: String,
)
