@file:JvmName("RepairUploadDataKt")

package com.renlalio.dvir2.data.models.queueduploads

import com.renlalio.dvir2.data.models.reports.ReportData

/**
 * Keeps report order; the first matching upload wins, and unmatched reports pass through as is.
 */
fun List<RepairUploadData>.mergeInto(reports: List<ReportData>): List<ReportData> =
    reports.map { report ->
        this.firstOrNull {
            it.reportId == report.id
        }?.mergeInto(report) ?: report
    }
