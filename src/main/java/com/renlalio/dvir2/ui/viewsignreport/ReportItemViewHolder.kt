/*
 * Sealed base shared by the category and inspection item row holders.
 */
package com.renlalio.dvir2.ui.viewsignreport

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class ReportItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
