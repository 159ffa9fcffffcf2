/*
 * Report-submission failure that carries the server's detail text as err.
 */
package com.renlalio.dvir2.data.remote

class SubmitReportException(val err: String) : ExtraException("Error submitting report: $err") {
}
