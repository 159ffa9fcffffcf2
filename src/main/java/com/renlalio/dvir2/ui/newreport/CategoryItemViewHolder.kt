/*
 * Binds one category row of the new-report list, showing the category's localized name, an N/A
 * checkbox and a pass-all checkbox. Toggling either checkbox pushes a ReportChanged event, tagged
 * with the category id, into a shared PublishSubject. Each bind first clears the old listeners,
 * then sets the checked state, then attaches new listeners.
 */
package com.renlalio.dvir2.ui.newreport

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize

import io.reactivex.subjects.PublishSubject

import kotlinx.android.extensions.LayoutContainer

class CategoryItemViewHolder(itemView: View, private val events: PublishSubject<ReportChanged>) : ItemViewHolder(itemView),
        LayoutContainer {

    override val containerView = itemView

    fun bind(data: NewReportCategoryData, localizations: List<LocalizedStringData>) {
        containerView.findViewById<TextView>(R.id.category_name).text = data.descriptionTag.localize(localizations)

        // The N/A option appears only for categories that are not required.
        containerView.findViewById<LinearLayout>(R.id.na_button_layout).visibility = if (!data.required) View.VISIBLE else View.GONE
        // The listener is cleared before isChecked is set. Otherwise a recycled row would emit a
        // CategoryNaChanged event for the previous data while it is being rebound.
        containerView.findViewById<CheckBox>(R.id.na_checkbox).setOnCheckedChangeListener(null)
        containerView.findViewById<CheckBox>(R.id.na_checkbox).isChecked = data.na
        containerView.findViewById<CheckBox>(R.id.na_checkbox).setOnCheckedChangeListener { _, isChecked ->
            events.onNext(CategoryNaChanged(data.id, isChecked))
        }

        // INVISIBLE rather than GONE keeps the space, so rows stay aligned when pass-all is not
        // allowed.
        containerView.findViewById<LinearLayout>(R.id.pass_all_button_layout).visibility = if (data.allowPassAll) View.VISIBLE else View.INVISIBLE
        containerView.findViewById<CheckBox>(R.id.pass_all_checkbox).setOnCheckedChangeListener(null)
        // Checked only when every item passes. A category with no items is shown as checked,
        // because all() returns true for an empty list.
        containerView.findViewById<CheckBox>(R.id.pass_all_checkbox).isChecked = data.items.all { it.pass }
        containerView.findViewById<CheckBox>(R.id.pass_all_checkbox).setOnCheckedChangeListener { _, isChecked ->
            events.onNext(PassAllInCategoryChanged(data.id, isChecked))
        }
    }
}
