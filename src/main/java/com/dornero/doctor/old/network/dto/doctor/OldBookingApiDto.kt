/*
 * Carries one booking as Gson reads it: its time span, status, optional patient and service, flags
 * and embedded presence data.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.model.OldLink
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class OldBookingApiDto(
    val id: String,
    val status: String,
    val startAt: DateTime,
    val endAt: DateTime,
    val bookedBy: String,
    val patient: OldPatientApiDto?,
    val addressService: OldServiceApiDto?,
    val comment: String?,
    val isPatientReturning: Boolean?,
    val isBookingConfirmed: Boolean?,
    @SerializedName("_embedded") val embedded: OldBookingApiEmbeddedDto?,
    @SerializedName("_links") val links: LinkedHashMap<String, OldLink>?
)
