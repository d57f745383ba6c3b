/*
 * Renders one slot as a list row showing its hour and minute, with a separate background for
 * booked times. A tap posts a SlotClickedEvent on the Bus, the event type that
 * ChooseSlotPresenter.onEvent handles.
 */
package com.dornero.doctor.presentation.addvisit.datetime

import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.formatHourMinutePattern
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import org.joda.time.DateTime

/**
 * Booked rows built by the presenter leave duration null.
 */
open class SlotAdapter(val dateTime: DateTime, val booked: Boolean, val duration: Int? = null) : ItemAdapter<SlotAdapter.ViewHolder>(R.layout.slot_view) {

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        slotView.text = dateTime.toString(formatHourMinutePattern)
        slotView.setBackgroundResource(if (booked) R.drawable.booked_slot_shape else R.drawable.slot_shape)
        // The duration is passed on unchanged, so booked slots send null.
        view.setOnClickListener { Bus.yell(SlotClickedEvent(dateTime, duration)) }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val slotView: TextView by bindView(R.id.slot)
        val view: View by bindView(R.id.view)
    }
}
