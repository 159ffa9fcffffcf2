/*
 * Row holder for a category header that shows the category's description tag, localized against
 * the list the adapter passes in on each bind.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.view.View
import android.widget.TextView

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.models.reports.ReportCategoryData

import kotlinx.android.extensions.LayoutContainer

class ReportCategoryViewHolder(itemView: View) : ReportItemViewHolder(itemView), LayoutContainer {
    override val containerView: View = itemView

    fun bind(category: ReportCategoryData, localizations: List<LocalizedStringData>) {
        // The view is looked up on every bind, because the holder stores no view reference.
        containerView.findViewById<TextView>(R.id.category_name).text =
            category.descriptionTag.localize(localizations)
    }
}
