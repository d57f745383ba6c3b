/*
 * Shows one booking message as a detail row, labelled by its sender, with its content, a message
 * icon and a click action.
 */
package com.dornero.doctor.presentation.bookingdetails.itemadapters

import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Message
import com.dornero.doctor.presentation.common.adapters.DetailAdapter

class BookingDetailsMessageAdapter(
        message: Message,
        onClickListener: () -> Unit)
    : DetailAdapter(
		when (message.sender) {
			Message.Sender.Doctor -> R.string.you_sender
			Message.Sender.Patient -> R.string.visit_details_patient
		},
        message.content,
        R.drawable.message_icon,
        { onClickListener() }
)
