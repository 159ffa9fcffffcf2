/*
 * Holds a signature string, the id of the report it belongs to, and a driver-signature flag.
 */
package com.renlalio.dvir2.data.models

data class SignatureData(
    val signature : String,
    val reportId: Int,
    val driverSignature : Boolean
)
