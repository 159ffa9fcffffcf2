/*
 * Shows a flat list of report categories and inspection items in a RecyclerView, picking one of
 * two layouts for each row by the row's sealed subtype. Rows are matched by descriptionTag within
 * the same subtype, and their contents are compared by data equality, so a changed field rebinds
 * that row in place. Every holder gets the shared events subject when it is created, and every
 * bind passes the current localization list. submitLocalizations replaces that list and rebinds
 * all rows when it differs, and resetBackgrounds repaints the tracked inspection holders with the
 * constructor's color.
 */
package com.renlalio.dvir2.ui.newreport

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import java.util.WeakHashMap

@SuppressLint("NotifyDataSetChanged")
class ItemAdapter(
    @ColorInt private val bgColor: Int,
    private val events: PublishSubject<ReportChanged>
) : ListAdapter<NewReportItemData, ItemViewHolder>(differ) {

    private var localizations: List<LocalizedStringData> = emptyList()
    /**
     * Keeps every inspection holder the list still holds, including off-screen ones, so
     * resetBackgrounds repaints them all. Holders the list discards are dropped with them.
     */
    private val itemViewHolders = Collections.newSetFromMap(WeakHashMap<InspectionItemViewHolder, Boolean>())

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed row type with no else, so a new row subtype must
        // get a view type here.
        return when(getItem(position)){
            is NewReportCategoryData -> CATEGORY
            is NewReportInspectionItemData -> ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Any view type other than CATEGORY inflates the inspection item layout.
        val view = LayoutInflater.from(parent.context).inflate(when (viewType) {
            CATEGORY -> R.layout.holder_inspection_category
            else -> R.layout.holder_inspection_item
        }, parent, false)
        return when (viewType) {
            CATEGORY -> CategoryItemViewHolder(view, events)
            else -> InspectionItemViewHolder(view, events).also {
                itemViewHolders.add(it)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts depend on getItemViewType giving each position the holder class that matches
        // its row subtype.
        when(holder) {
            is CategoryItemViewHolder -> holder.bind(getItem(position) as NewReportCategoryData, localizations)
            is InspectionItemViewHolder -> holder.bind(getItem(position) as NewReportInspectionItemData, localizations)
        }
    }

    fun submitLocalizations(localizations: List<LocalizedStringData>) {
        // List equality compares elements, so resubmitting equal localizations skips a full
        // rebind.
        if(this.localizations != localizations) {
            this.localizations = localizations
            // A full rebind is used because localized text may change on any row, whatever its
            // type.
            notifyDataSetChanged()
        }
    }

    fun resetBackgrounds() {
        itemViewHolders.forEach {
            it.itemView.setBackgroundColor(bgColor)
        }
    }

    companion object {

        private const val CATEGORY = 0
        private const val ITEM = 1

        val differ = object : DiffUtil.ItemCallback<NewReportItemData>() {

            override fun areItemsTheSame(
                oldItem: NewReportItemData,
                newItem: NewReportItemData
            ): Boolean = when {
                // Rows of different subtypes never match, so a category and an item that share a
                // tag stay separate rows.
                oldItem is NewReportCategoryData && newItem is NewReportCategoryData ->
                    oldItem.descriptionTag == newItem.descriptionTag
                oldItem is NewReportInspectionItemData && newItem is NewReportInspectionItemData ->
                    oldItem.descriptionTag == newItem.descriptionTag
                else -> false
            }

            override fun areContentsTheSame(
                oldItem: NewReportItemData,
                newItem: NewReportItemData
            ): Boolean = oldItem == newItem
        }
    }
}
