/*
 * States for each named booking field whether it is available and whether it is required.
 */
package com.dornero.doctor.old.network.dto.doctor

class OldBookingFieldApiDto(
    val name: String,
    val available: Boolean,
    val required: Boolean
)
