/*
 * Represents a message in a booking conversation, turning the DTO's sender string into the Sender
 * enum.
 */
package com.dornero.doctor.old.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class OldBookingMessage(
        val id: String,
        val sender: Sender,
        val content: String,
        @SerializedName("created_at") val createdAt: DateTime
) {
    /**
     * Sender.valueOf is case-sensitive and throws IllegalArgumentException unless the string is
     * exactly "patient" or "doctor".
     */
    constructor(dto: OldBookingMessageDto) :
            this(
                    id = dto.id,
                    sender = Sender.valueOf(dto.sender),
                    content = dto.content,
                    createdAt = dto.createdAt
            )

    enum class Sender {
        patient, doctor
    }
}
