/*
 * Turns the last-message map into a detail row: the sender key picks the title, the content key
 * becomes the details text, and taps are forwarded to the given callback.
 */
package com.dornero.doctor.old.presentation.booking.details.itemadapters

import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.common.adapters.OldDetailAdapter

class OldBookingDetailsMessageAdapter(
        lastMessageData: Map<String, String>,
        onClickListener: () -> Unit
) : OldDetailAdapter(
        title = when (lastMessageData["sender"]) {
            "patient" -> R.string.visit_details_patient
            "doctor" -> R.string.you_sender
            /**
             * A missing sender key gets the send-message title; any other unknown sender leaves
             * the title null.
             */
            null -> R.string.send_message_title

            else -> null
        },
        details = lastMessageData["content"],
        iconId = R.drawable.old_message_icon,
        onClickListener = { onClickListener() }
)
