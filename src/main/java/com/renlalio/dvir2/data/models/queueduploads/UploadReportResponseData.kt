/*
 * Upload reply carrying the driver's name and an id.
 */
package com.renlalio.dvir2.data.models.queueduploads

data class UploadReportResponseData(
    val driverName: String,
    val id: Int
)
