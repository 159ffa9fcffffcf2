/*
 * Queued repair sign-off whose details can be laid over a report.
 */
package com.renlalio.dvir2.data.models.queueduploads

import com.renlalio.dvir2.data.models.reports.ReportData

data class RepairUploadData(
    val signature: String,
    val signerName: String,
    val reportId: Int,
    val timestamp: Long,
    val comment: String?
) {
    /**
     * Returns a copy of the report marked technician-signed, with the repair date, technician name
     * and comments taken from this upload.
     */
    fun mergeInto(report: ReportData): ReportData =
        report.copy(technicianSigned = true, repairDate = timestamp,
                    technicianName = signerName, repairComments = comment)
}

/**
 * Each report gets the first upload whose reportId matches its id; reports without a match pass
 * through unchanged, in the same order.
 */
fun List<RepairUploadData>.mergeInto(reports: List<ReportData>): List<ReportData> =
    reports.map { report ->
        this.firstOrNull {
            it.reportId == report.id
        }?.mergeInto(report) ?: report
    }
