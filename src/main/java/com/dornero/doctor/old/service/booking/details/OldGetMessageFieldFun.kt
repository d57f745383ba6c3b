/*
 * Builds the message row of booking details from the flattened booking map, passing the
 * last-message entries and the open-messages callback to the message adapter.
 */
package com.dornero.doctor.old.service.booking.details

import com.dornero.doctor.old.common.parsing.oldFlatten
import com.dornero.doctor.old.presentation.booking.details.itemadapters.OldBookingDetailsMessageAdapter
import com.dornero.doctor.old.presentation.common.adapters.OldDetailAdapter

fun oldMakeMessageField(bookingMapUnflatten: Map<String, Any>, openMessagesAction: () -> Unit): OldDetailAdapter {
    val bookingMap = oldFlatten(bookingMapUnflatten)
    val lastMessageData = bookingMap
            .filter { it.key.contains("last_message") }
            .mapKeys { it.key.substringAfter("last_message.") }
    return OldBookingDetailsMessageAdapter(lastMessageData, openMessagesAction)
}
