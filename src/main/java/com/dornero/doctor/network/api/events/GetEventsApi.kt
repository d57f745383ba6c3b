/*
 * Fetches calendar events for a time window and splits them into bookings and slot breaks. call
 * formats both DateTimes with the shared API pattern and sends them as the start and end query
 * parameters of the events endpoint. It then maps the returned list into CalendarEvents. The
 * companion builds an instance for a Context from the authenticated Retrofit.
 */
package com.dornero.doctor.network.api.events

import android.content.Context
import com.dornero.doctor.common.Provider
import com.dornero.doctor.common.formatApiDateTimePattern
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.network.dto.EventDto
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

class GetEventsApi(val api: Api) {

    fun call(start: DateTime, end: DateTime): Observable<CalendarEvents> {

        val startString = start.toString(formatApiDateTimePattern)
        val endString = end.toString(formatApiDateTimePattern)

        return api.call(startString, endString).map(::toCalendarEvents)
    }

    private fun toCalendarEvents(events: List<EventDto>): CalendarEvents {
        // Events with a null schedule, or with a type other than the two read below, land in
        // groups that are dropped; orEmpty turns an absent group into an empty list.
        val splitted = events.groupBy { it.schedule?.scheduleType }
        val bookings = splitted[Schedule.Type.AppointmentSchedule].orEmpty().map(::Booking)
        val breaks = splitted[Schedule.Type.BlocksSchedule].orEmpty().map(::SlotBreak)
        return CalendarEvents(bookings, breaks)
    }

    interface Api {

        @GET("events")
        fun call(@Query("start") start: String, @Query("end") end: String): Observable<List<EventDto>>
    }

    data class CalendarEvents(val bookings: List<Booking>, val slotBreak: List<SlotBreak>)

    companion object : Provider<GetEventsApi>({ context: Context ->
        val api = AuthenticatedRetrofit.get(context).create(GetEventsApi.Api::class.java)
        GetEventsApi(api)
    })
}
