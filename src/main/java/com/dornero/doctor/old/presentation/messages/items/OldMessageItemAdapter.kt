/*
 * Turns one booking message into a list item: the sender picks the doctor or patient layout when
 * the adapter is built, and binding writes the message content and its creation time, formatted
 * with the shared day-time pattern, into two text views looked up by id.
 */
package com.dornero.doctor.old.presentation.messages.items

import android.view.View
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHumanReadableDayTimePattern
import com.dornero.doctor.old.model.OldBookingMessage
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class OldMessageItemAdapter(private val message: OldBookingMessage) : ItemAdapter<OldMessageItemAdapter.ViewHolder>(
    layoutId = when (message.sender) {
        OldBookingMessage.Sender.doctor -> R.layout.old_message_doctor_item
        OldBookingMessage.Sender.patient -> R.layout.old_message_patient_item
    }
) {
    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        text.text = message.content
        date.text = message.createdAt.toString(oldFormatHumanReadableDayTimePattern)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val text by bindView<TextView>(R.id.message_text)
        val date by bindView<TextView>(R.id.message_date)
    }
}
