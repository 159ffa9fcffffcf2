/*
 * ArrayAdapter for a spinner of VehicleData that shows each vehicle's name, and a localized select
 * prompt for a null entry. For a non-null item, both the closed view and the drop-down rows are
 * first built by the base adapter, and then their text is overwritten. A null item gets the
 * recycled view or a freshly inflated platform row instead.
 */
package com.renlalio.dvir2.ui.overview

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.login.VehicleData

class VehicleSpinnerAdapter(context: Context) :
    ArrayAdapter<VehicleData>(
        context,
        android.R.layout.simple_spinner_item
    ) {


    init {
        // Drop-down rows use the platform drop-down layout, while the closed view keeps the
        // simple_spinner_item layout given to the constructor.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The closed spinner uses a fixed colour and 18sp text. Drop-down rows keep the layout
        // defaults.
        // The base adapter calls toString on the item, so a null item's row is inflated here.
        val textView = (if (getItem(position) != null) super.getView(position, convertView, parent)
            else convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)) as TextView
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                android.R.color.primary_text_light
            )
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val value = getItem(position)
        // The base adapter's text is overwritten, so the row shows name rather than the item's
        // toString output.
        textView.text = value?.name ?: textView.context.getString(R.string.select)
        return textView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Follows the same null-item path as getView, but with the drop-down layout and no colour
        // or size override.
        val textView = (if (getItem(position) != null) super.getDropDownView(position, convertView, parent)
            else convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)) as TextView
        val value = getItem(position)
        textView.text = value?.name ?: textView.context.getString(R.string.select)
        return textView
    }
}
