/*
 * Loads free slots for a set of schedules from startDate to endDate and maps them into domain Slot
 * objects. The request sends only a start date and a maximum amount. The result is then narrowed
 * here to the given schedules and to slots starting before endDate.
 */
package com.dornero.doctor.network.api.slot

import com.dornero.doctor.common.Provider
import com.dornero.doctor.common.formatApiDateTimePattern
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot
import com.dornero.doctor.network.dto.doctor.ScheduleSlotDto
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import com.marcinmoskala.minions.now
import org.joda.time.DateTime
import org.joda.time.Days
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

class GetSlotsApi(
        val api: Api) {

    /**
     * The amount asks for up to 100 slots per counted day. For example, with the start at now and
     * the end two days later, that is 3 days and an amount of 300.
     */
    fun call(schedules: List<Schedule>, startDate: DateTime, endDate: DateTime): Observable<List<Slot>> = api
            .callImpl(startDate.toString(formatApiDateTimePattern), maxSlotsInDay * daysWithSlots(endDate, startDate))
            .map {
                // The server receives no end date, so slots starting at or after endDate are
                // dropped here.
                it.toSlots(schedules).filter {
                    it.start.isBefore(endDate)
                }
            }

    // Days from the later of startDate and now up to endDate, both ends included
    private fun daysWithSlots(endDate: DateTime, startDate: DateTime): Int {
        return Days.daysBetween(later(startDate, now), endDate).days + 1
    }

    val maxSlotsInDay = 100

    private fun later(s1: DateTime, s2: DateTime): DateTime {
        // When both dates are equal, s1 is returned.
        return if (s1 >= s2) s1 else s2
    }

    /**
     * Keeps only DTOs whose scheduleId is among the given schedules, then turns each free slot
     * into a Slot tied to its Schedule. The first call cannot throw, because the id was just
     * checked.
     */
    private fun List<ScheduleSlotDto>.toSlots(schedules: List<Schedule>): List<Slot> {
        val schedulesIds = schedules.map { it.id }
        return filter { schedulesIds.contains(it.scheduleId) }
                .flatMap { slotsInSchedule -> schedules.first { it.id == slotsInSchedule.scheduleId }.let { schedule -> slotsInSchedule.freeSlots.map { Slot(it.start, it.end, schedule) } } }
    }

    interface Api {
        @GET("slots")
        fun callImpl(@Query("startDate") startDate: String, @Query("amount") amount: Int): Observable<List<ScheduleSlotDto>>
    }

    companion object : Provider<GetSlotsApi>({ context ->
        GetSlotsApi(AuthenticatedRetrofit.get(context).create(Api::class.java))
    })
}
