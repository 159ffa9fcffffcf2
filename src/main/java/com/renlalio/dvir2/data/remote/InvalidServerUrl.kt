/*
 * Error for a non-JSON response that contains "Not Found".
 */
package com.renlalio.dvir2.data.remote

class InvalidServerUrl : ExtraException("Invalid server URL")
