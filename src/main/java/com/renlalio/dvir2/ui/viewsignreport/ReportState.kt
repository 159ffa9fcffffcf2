/*
 * Parcelable snapshot of the report view: report id, loaded report or null, localizations and the
 * showAll flag, so it can be saved in a Bundle.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.os.Parcelable

import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.reports.ReportData

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportState(
    val reportId: Int,
    val report: ReportData?,
    val localizations: List<LocalizedStringData>,
    val showAll: Boolean
) : Parcelable
