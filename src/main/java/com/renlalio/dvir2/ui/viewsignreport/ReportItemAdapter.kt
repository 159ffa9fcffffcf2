/*
 * Adapter for a mixed list of category headers and inspection items, held as Any and told apart by
 * type. getItemViewType maps each element to a layout code, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts the element back before binding.
 * Localizations are kept apart from the list and handed to every bind, so replacing them redraws
 * all rows.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.reports.ReportCategoryData
import com.renlalio.dvir2.data.models.reports.ReportItemData

class ReportItemAdapter : ListAdapter<Any, ReportItemViewHolder>(differ) {

    /**
     * Starts empty and is replaced only through submitLocalizations.
     */
    private var localizations = listOf<LocalizedStringData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            if (viewType == CATEGORY) R.layout.holder_report_category else R.layout.holder_report_item,
            parent, false
        )
        return if (viewType == CATEGORY) {
            ReportCategoryViewHolder(view)
        } else {
            ReportInspectionItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ReportItemViewHolder, position: Int) {
        if (holder is ReportCategoryViewHolder) {
            holder.bind(getItem(position) as ReportCategoryData, localizations)
        } else if (holder is ReportInspectionItemViewHolder) {
            holder.bind(getItem(position) as ReportItemData, localizations)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is neither type throws, so submitted lists may hold only these two
        // types.
        return when (getItem(position)) {
            is ReportCategoryData -> CATEGORY
            is ReportItemData -> ITEM
            else -> throw IllegalArgumentException()
        }
    }

    fun submitLocalizations(localizations: List<LocalizedStringData>) {
        // The equality check skips a full redraw when an equal list is submitted again; a changed
        // list redraws every row, because the differ only compares list elements and never sees
        // localizations.
        if (this.localizations != localizations) {
            this.localizations = localizations
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val CATEGORY = 0
        private const val ITEM = 1
        private val differ = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Identity is the description tag within the same type; a category and an item
                // never match, even with equal tags.
                return when {
                    oldItem is ReportCategoryData && newItem is ReportCategoryData ->
                        oldItem.descriptionTag == newItem.descriptionTag
                    oldItem is ReportItemData && newItem is ReportItemData ->
                        oldItem.descriptionTag == newItem.descriptionTag
                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    // Categories compare only by tag, since that is all their row shows; items
                    // compare with equals, so a changed status or text rebinds the row.
                    oldItem is ReportCategoryData && newItem is ReportCategoryData ->
                        oldItem.descriptionTag == newItem.descriptionTag
                    oldItem is ReportItemData && newItem is ReportItemData ->
                        oldItem == newItem
                    else -> false
                }
            }

        }
    }
}
