/*
 * Exception whose message quotes, in double quotes, the VIN that was not found.
 */
package com.renlalio.dvir2.ui.overview

class VinNotFoundException(vin: String) : Exception("VIN \"${vin}\" not found")
