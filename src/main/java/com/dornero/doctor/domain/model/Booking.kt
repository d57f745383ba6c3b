/*
 * Models one appointment: it is built from a network EventDto and passed between Android
 * components through PaperParcel, with DateTimeTypeAdapter handling the Joda DateTime fields. The
 * secondary constructor fills in defaults and resolves the per-service price. The two formatting
 * methods turn price and duration into labels by replacing placeholders in string resources.
 */
package com.dornero.doctor.domain.model

import android.content.res.Resources

import com.dornero.doctor.R
import com.dornero.doctor.common.DateTimeTypeAdapter
import com.dornero.doctor.network.dto.EventDto
import com.google.gson.annotations.SerializedName

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

import org.joda.time.DateTime

@PaperParcel
@TypeAdapters(DateTimeTypeAdapter::class)
data class Booking(
        val duration: Int?,
        override val schedule: Schedule,
        val id: Int,
        override val start: DateTime,
        val end: DateTime,
        val comment: String?,
        val patient: Patient?,
        val status: Status,
        val serviceId: Int?,
        val price: Int?,
        val priceFrom: Boolean?,
        val attendance: Attendance,
        val service: Service?,
        val scheduledBy: ScheduledBy

) : Item {

    /**
     * The DTO must supply id, start, end and either schedule or schedules, or !! throws a
     * NullPointerException. A null status, attendance or scheduledBy defaults to Scheduled,
     * Undefined or Doctor.
     */
    constructor(event: EventDto) : this(
            duration = event.duration,
            schedule = event.schedule ?: event.schedules!!,
            id = event.id!!.toInt(),
            start = event.start!!,
            end = event.end!!,
            comment = event.comment,
            patient = event.patient,
            status = event.status ?: Status.Scheduled,
            serviceId = event.serviceId,
            price = event.serviceSchedules?.first { it.id == event.serviceId }?.price ?: event.price, // Fallback to primary 'price'
            priceFrom = event.serviceSchedules?.first { it.id == event.serviceId }?.priceFrom,
            attendance = event.attendance ?: Attendance.Undefined,
            scheduledBy = event.scheduledBy ?: ScheduledBy.Doctor,
            service = event.service?.let {
                Service(it)
            }
    )

    /**
     * Gson maps the string codes "0" to "4" onto these values.
     */
    enum class Status {
        @SerializedName("0") Scheduled,
        @SerializedName("1") CanceledByUser,
        @SerializedName("2") CanceledByPatient,
        @SerializedName("3") WaitingForConfirmation,
        @SerializedName("4") ConfirmedByPatient
    }

    enum class Attendance {
        @SerializedName("0") Undefined,
        @SerializedName("1") Present,
        @SerializedName("2") Absent,
        @SerializedName("3") Waiting
    }

    enum class ScheduledBy {
        @SerializedName("0") Doctor,
        @SerializedName("1") Patient
    }

    fun getFormattedPrice(r: Resources): String? =
            this.price?.let {
                val priceFormat =
                        if (priceFrom == true)
                            R.string.visit_details_service_price_from
                        else
                            R.string.visit_details_service_price_exact
                // With priceFrom true and price 250, the from-template gets 250 in place of
                // {price}. A false or null priceFrom uses the exact template.
                r.getString(priceFormat).replace("{price}", it.toString())
            }

    fun getTimeLabelText(r: Resources): String {
        val timeInMinutes = this.duration ?: return ""

        // Durations that are whole hours use the hours label: 120 gives 2 hours, while 90 gives 90
        // minutes. Zero also takes this branch and gives 0 hours.
        return if (timeInMinutes % 60 == 0)
            r.getString(R.string.label_hours).replace("{hours}", (timeInMinutes / 60).toString())
        else
            r.getString(R.string.label_minutes).replace("{minutes}", timeInMinutes.toString())
    }

    companion object {
        @JvmField val CREATOR = PaperParcelable.Creator(Booking::class.java)
    }
}
