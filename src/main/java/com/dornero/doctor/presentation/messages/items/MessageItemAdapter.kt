/*
 * Renders one chat message as a recycler list item. The sender picks which layout is inflated, the
 * view holder looks up the text and date views, and binding writes the message content and its
 * formatted creation time into them.
 */
package com.dornero.doctor.presentation.messages.items

import android.view.View
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.common.formatHumanReadableDayTimePattern
import com.dornero.doctor.domain.model.Message
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter

class MessageItemAdapter(private val message: Message) : ItemAdapter<MessageItemAdapter.ViewHolder>(
        when (message.sender) {
            /**
             * The layout is chosen once, when the adapter is constructed, so a message always
             * keeps the layout of its sender.
             */
            Message.Sender.Doctor -> R.layout.message_doctor_item
            Message.Sender.Patient -> R.layout.message_patient_item
        }
) {

    override fun onCreateViewHolder(itemView: View) = ViewHolder(itemView)

    override fun ViewHolder.onBindViewHolder() {
        text.text = message.content
        date.text = message.createdAt.toString(formatHumanReadableDayTimePattern)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val text: TextView by bindView(R.id.message_text)
        val date: TextView by bindView(R.id.message_date)
    }
}
