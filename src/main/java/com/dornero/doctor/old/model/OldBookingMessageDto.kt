/*
 * Carries a booking message as received, with the sender as a raw string.
 */
package com.dornero.doctor.old.model

import org.joda.time.DateTime

class OldBookingMessageDto(
        val id: String,
        val sender: String,
        val content: String,
        val createdAt: DateTime
)
