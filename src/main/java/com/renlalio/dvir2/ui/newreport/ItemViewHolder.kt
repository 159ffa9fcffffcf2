/*
 * Sealed base, so holder checks in ItemAdapter cover each holder kind.
 */
package com.renlalio.dvir2.ui.newreport

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
