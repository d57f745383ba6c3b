/*
 * Wraps the booking's "_embedded" object and reads its presence entry as a string-to-string map.
 */
package com.dornero.doctor.old.network.dto.doctor

data class OldBookingApiEmbeddedDto(val presence: Map<String, String>)
