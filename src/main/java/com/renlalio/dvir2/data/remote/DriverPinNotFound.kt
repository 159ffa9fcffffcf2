/*
 * Error raised when the server reports it could not find the driver.
 */
package com.renlalio.dvir2.data.remote

class DriverPinNotFound : ExtraException("Driver PIN not found")
