/*
 * Parcelable row data for a category heading, holding its child inspection items, its position and
 * its flags; descriptionTag serves as its list identity.
 */
package com.renlalio.dvir2.ui.newreport

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewReportCategoryData(
    val id: Int,
    val items: List<NewReportInspectionItemData>,
    val descriptionTag: String,
    val position: Int,
    val required: Boolean,
    val na: Boolean,
    val allowPassAll: Boolean
) : NewReportItemData(), Parcelable
