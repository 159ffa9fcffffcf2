/*
 * Shows a list of ReportData in a RecyclerView and diffs each new list by id and a few displayed
 * fields, so only changed rows rebind. Each row is inflated from holder_report and bound by
 * ReportHolder. ReportHolder receives the current localizations, one shared date-time formatter
 * and the events subject, so row taps are pushed onto events. Localizations are held apart from
 * the item list, and swapping in a different localization list forces every row to rebind.
 */
package com.renlalio.dvir2.ui.overview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.reports.ReportData
import io.reactivex.subjects.PublishSubject
import java.text.DateFormat

class ReportAdapter(
    private val events: PublishSubject<OverviewAction>
) :
    ListAdapter<ReportData, ReportHolder>(differ) {

    companion object {
        /**
         * Rows match by id; a row is rebound only when date, descriptionTag, failed,
         * repairRequired or technicianSigned differ.
         */
        private val differ = object : DiffUtil.ItemCallback<ReportData>() {
            override fun areItemsTheSame(
                oldItem: ReportData,
                newItem: ReportData
            ): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: ReportData,
                newItem: ReportData
            ): Boolean =
                (oldItem.date == newItem.date
                        && oldItem.descriptionTag == newItem.descriptionTag
                        && oldItem.failed == newItem.failed
                        && oldItem.repairRequired == newItem.repairRequired
                        && oldItem.technicianSigned == newItem.technicianSigned)
        }
    }

    private var localizations: List<LocalizedStringData> = emptyList()
    /**
     * One formatter with medium date and medium time style is built per adapter and shared by all
     * rows, using the default locale at the moment the adapter is created.
     */
    private val formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_report, parent, false)
        return ReportHolder(view)
    }

    override fun onBindViewHolder(holder: ReportHolder, position: Int) {
        holder.bind(getItem(position), localizations, formatter, events)
    }

    fun updateLocalizations(localizations: List<LocalizedStringData>) {
        // An equal list skips the rebind. A different list calls notifyDataSetChanged because the
        // differ ignores localizations, so submitting the same reports again would not refresh the
        // translated text.
        if (this.localizations != localizations) {
            this.localizations = localizations
            notifyDataSetChanged()
        }
    }
}
