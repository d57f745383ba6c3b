/*
 * Creates a break by posting an event into the first blocks schedule, then wraps the Int the
 * server returns, the requested times and that schedule into a SlotBreak.
 */
package com.dornero.doctor.network.api.booking

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.SlotBreak
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.network.api.schedules.GetSchedulesApi
import com.dornero.doctor.network.dto.EventDto
import org.joda.time.DateTime
import rx.Observable

class AddBreakApi (
        val eventChangeApi: EventChangeApi,
        val getSchedulesApi: GetSchedulesApi
) {

    fun call(start: DateTime, end: DateTime): Observable<SlotBreak> {
        return getSchedulesApi.call(Schedule.Type.BlocksSchedule)
                .map { it.first() }
                .flatMap { schedule ->
                    eventChangeApi.create(EventDto(start = start, end = end, scheduleId = schedule.id))
                            .map { SlotBreak(it, start, end, schedule) }
                }
    }

    companion object: Provider<AddBreakApi>({
        val eventChangeApi = EventChangeApi[it]
        val getSchedulesApi = GetSchedulesApi[it]
        AddBreakApi(eventChangeApi, getSchedulesApi)
    })
}
