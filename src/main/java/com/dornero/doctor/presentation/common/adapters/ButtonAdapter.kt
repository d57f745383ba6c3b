/*
 * Shows one button row in a list built on the minions ItemAdapter: onCreateViewHolder wraps the
 * inflated detail_button_view, and onBindViewHolder sets its text, color and tap handler from the
 * constructor values.
 */
package com.dornero.doctor.presentation.common.adapters

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import com.dornero.doctor.R
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

/**
 * textId is a string resource and textColor a color resource, both resolved against the button's
 * context on every bind.
 */
class ButtonAdapter(val textId: Int, val textColor: Int, val callback: ButtonAdapter.() -> Unit) : ItemAdapter<ButtonAdapter.ViewHolder>(R.layout.detail_button_view) {

    override fun ViewHolder.onBindViewHolder() = with(button) {
        text = context.getText(textId)
        setTextColor(ContextCompat.getColor(context, textColor))
        // The callback runs with this adapter as its receiver, so it can read textId or textColor.
        setOnClickListener { callback(this@ButtonAdapter) }
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val button by bindView<Button>(R.id.booking_details_add_to_calendar)
    }
}
