/*
 * Holds one event's fields as nullable values, mixing domain types such as Patient, Schedule and
 * Booking enums with plain numbers and times; every constructor parameter defaults to null, so an
 * instance can be built from any subset of fields.
 */
package com.dornero.doctor.network.dto

import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.network.dto.doctor.ServiceApiDto
import org.joda.time.DateTime

data class EventDto(
    val duration: Int? = null,
    val schedule: Schedule? = null,
    val schedules: Schedule? = null,
    val id: Int? = null,
    val start: DateTime? = null,
    val end: DateTime? = null,
    val comment: String? = null,
    val patient: Patient? = null,
    val status: Booking.Status? = null,
    val eventType: String? = null,
    val scheduleId: Int? = null,
    val insuranceId: Int? = null,
    val serviceId: Int? = null,
    val price: Int? = null,
    val attendance: Booking.Attendance? = null,
    val recurrentSettingsId: Int? = null,
    val scheduledBy: Booking.ScheduledBy? = null,
    val service: ServiceApiDto? = null,
    val serviceSchedules: List<ServiceSchedulesDto>? = null
) {

    /**
     * Unlike the outer type, id here is required with no default, and as a plain class it gets no
     * generated equals, hashCode or copy.
     */
    class ServiceSchedulesDto(
        val id: Int,
        val priceFrom: Boolean?,
        val price: Int?
    )
}
