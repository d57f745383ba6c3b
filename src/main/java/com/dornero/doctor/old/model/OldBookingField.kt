/*
 * Describes one booking field by name, whether it is required and whether it is available; the
 * secondary constructor copies all three from the API DTO.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.network.dto.doctor.OldBookingFieldApiDto
import nz.zalrilio.paperparcel.PaperParcel

@PaperParcel
data class OldBookingField(
        val name: String,
        val required: Boolean,
        val available: Boolean
) {

    constructor(bookingField: OldBookingFieldApiDto): this(
            name = bookingField.name,
            required = bookingField.required,
            available = bookingField.available
    )
}
