/*
 * Photo upload payload, which Moshi writes with photo under the JSON key "other".
 */
package com.renlalio.dvir2.data.models.queueduploads

import com.squareup.moshi.Json

data class PhotoUploadData(
    val reportId: Int,
    val descriptionTag: String,
    @Json(name = "other") val photo: String
)
