/*
 * Binds one ReportData into a holder_report row: the description tag translated through the given
 * localizations, the date formatted by the shared formatter, a status icon chosen from the report
 * flags, and a tap that pushes ViewReport with the report id onto the shared subject.
 */
package com.renlalio.dvir2.ui.overview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.models.reports.ReportData
import io.reactivex.subjects.PublishSubject
import java.text.DateFormat
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.holder_report.view.*

class ReportHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(
        report: ReportData,
        localizations: List<LocalizedStringData>,
        formatter: DateFormat,
        events: PublishSubject<OverviewAction>
    ) {
        containerView.report_type.text = report.descriptionTag.localize(
            localizations
        )
        containerView.report_date.text = formatter.format(report.date)
        // The listener is replaced on every bind, so a recycled view always emits the id of the
        // report it currently shows.
        itemView.setOnClickListener { events.onNext(ViewReport(report.id)) }
        when {
            // Branches are tested in order, so a technician signature beats the failed and repair
            // flags; for example failed=true, repairRequired=true, technicianSigned=true shows
            // ic_repair_passed.
            report.technicianSigned -> {
                containerView.ic_wrench.setImageResource(R.drawable.ic_repair_passed)
            }
            report.failed && !report.repairRequired -> {
                containerView.ic_wrench.setImageResource(R.drawable.ic_cross_fail)
            }
            report.failed && report.repairRequired -> {
                containerView.ic_wrench.setImageResource(R.drawable.ic_repair_failed)
            }
            // Reached only when failed is false and technicianSigned is false.
            report.repairRequired -> {
                containerView.ic_wrench.setImageResource(R.drawable.ic_repair_rr)
            }
            else -> {
                containerView.ic_wrench.setImageResource(R.drawable.ic_check_pass)
            }
        }
    }
}
