/*
 * Renders one button row whose label and colour come from resource ids; a tap hands this adapter
 * to the callback, so the caller can tell which row fired.
 */
package com.dornero.doctor.old.presentation.common.adapters

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class OldButtonAdapter(
        val textId: Int,
        val textColor: Int,
        val callback: (OldButtonAdapter) -> Unit) :
        ItemAdapter<OldButtonAdapter.ViewHolder>(R.layout.old_detail_button_view) {

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        button.run {
            this.setText(this.context.getText(textId))
            // textColor is a colour resource id, resolved here through ContextCompat rather than
            // used as a colour value.
            this.setTextColor(ContextCompat.getColor(context, textColor))
            // Plain this inside run is the Button, hence the labelled this.
            this.setOnClickListener { callback(this@OldButtonAdapter) }
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val button by bindView<Button>(R.id.booking_details_add_to_calendar)
    }
}
