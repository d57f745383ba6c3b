/*
 * Holds one booking as a Parcelable value, built either from JSON via Gson's @SerializedName keys
 * or from an OldBookingApiDto via the secondary constructor. OldDateTimeTypeAdapter handles the
 * DateTime fields when parcelling.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.network.dto.doctor.OldBookingApiDto
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters
import org.joda.time.DateTime
import org.joda.time.Duration

@PaperParcel
@TypeAdapters(OldDateTimeTypeAdapter::class)
data class OldBooking(
        val id: String,
        val status: String,
        @SerializedName("start_time") override val startTime: DateTime,
        @SerializedName("end_time") val endTime: DateTime,
        val patient: OldPatient,
        @SerializedName("booked_by") val bookedBy: String? = null,
        val presence: Boolean = true,
        @SerializedName("is_patient_returning") val isPatientReturning: Boolean? = null,
        @SerializedName("is_booking_confirmed") val isBookingConfirmed: Boolean? = null,
        val service: OldService? = null,
        val comment: String? = null,
        val links: OldLinks? = OldLinks()
) : OldItem {

    /**
     * If the DTO has no patient, defaultPatient is used, and if that is also null the !! throws
     * NullPointerException. presence is false only when the embedded presence map maps "patient"
     * to "absent"; a missing map or key gives true. Missing links become OldLinks over an empty
     * map.
     */
    constructor(dto: OldBookingApiDto, defaultPatient: OldPatient? = null)
            : this(
            id = dto.id,
            status = dto.status,
            startTime = dto.startAt,
            endTime = dto.endAt,
            patient = dto.patient?.let(::OldPatient) ?: defaultPatient!!,
            bookedBy = dto.bookedBy,
            presence = dto.embedded?.presence?.get("patient") != "absent",
            isPatientReturning = dto.isPatientReturning,
            isBookingConfirmed = dto.isBookingConfirmed,
            service = dto.addressService?.let(::OldService),
            comment = dto.comment.oldNullIfEmpty(),
            links = dto.links?.let(::OldLinks) ?: emptyMap<String, OldLink>().let(::OldLinks)
    )

    /**
     * Whole minutes between start and end, truncated toward zero: 10:00 to 10:45:30 gives 45.
     */
    val duration: Int
        get() = Duration(startTime, endTime).standardMinutes.toInt()

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
        // up by that name.
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldBooking::class.java)
    }
}
