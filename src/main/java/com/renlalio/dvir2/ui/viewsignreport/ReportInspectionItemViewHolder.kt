/*
 * Row holder for one inspection item that sets the localized name, then uses the response type to
 * choose whether the status icon and the text line are shown and which icon is drawn. Pass/fail
 * and yes/no items get a pass, fail or repair icon, photo items get a photo icon, and comment or
 * integer items show their text instead.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.data.models.reports.ReportItemData
import com.renlalio.dvir2.util.ResponseType

import kotlinx.android.extensions.LayoutContainer

class ReportInspectionItemViewHolder(itemView: View) : ReportItemViewHolder(itemView), LayoutContainer {
    override val containerView: View = itemView

    fun bind(item: ReportItemData, localizations: List<LocalizedStringData>) {
        containerView.findViewById<TextView>(R.id.item_name).text =
            item.descriptionTag.localize(localizations)

        // The icon is shown only for these four response types; every other type gets GONE, which
        // takes no layout space.
        containerView.findViewById<ImageView>(R.id.item_status).visibility =
            if (item.responseType == ResponseType.PASS_FAIL_RR ||
                item.responseType == ResponseType.YES_NO ||
                item.responseType == ResponseType.PHOTO ||
                item.responseType == ResponseType.SECURE_PHOTO
            ) View.VISIBLE else View.GONE

        containerView.findViewById<TextView>(R.id.item_text).visibility =
            when (item.responseType) {
                // For pass/fail and yes/no, the text shows only when other is non-null and
                // non-empty; a null other makes the safe call yield null, which is not true, so
                // the text is hidden.
                ResponseType.PASS_FAIL_RR, ResponseType.YES_NO ->
                    if (item.other?.isNotEmpty() == true) View.VISIBLE else View.GONE
                ResponseType.COMMENTS, ResponseType.INTEGER ->
                    View.VISIBLE
                else -> View.GONE
            }

        // The text is set on every bind, even when it is hidden, so a recycled row never keeps the
        // previous item's text.
        containerView.findViewById<TextView>(R.id.item_text).text = item.other

        when (item.responseType) {
            ResponseType.PASS_FAIL_RR -> {
                containerView.findViewById<ImageView>(R.id.item_status).setImageResource(
                    when {
                        item.fail && !item.repairRequired -> R.drawable.ic_cross_fail
                        item.fail && item.repairRequired -> R.drawable.ic_repair_failed
                        item.repairRequired -> R.drawable.ic_repair_rr
                        else -> R.drawable.ic_check_pass
                    }
                )
            }
            ResponseType.YES_NO -> {
                containerView.findViewById<ImageView>(R.id.item_status).setImageResource(
                    if (item.fail) R.drawable.ic_cross_fail else R.drawable.ic_check_pass
                )
            }
            ResponseType.PHOTO, ResponseType.SECURE_PHOTO -> {
                containerView.findViewById<ImageView>(R.id.item_status).setImageResource(
                    R.drawable.ic_photo
                )
            }
            else -> {}
        }
    }
}
