/*
 * Describes one schedule by id, colour and name, with its free slots as Joda start and end
 * intervals.
 */
package com.dornero.doctor.network.dto.doctor

import org.joda.time.DateTime

data class ScheduleSlotDto(
    val scheduleId: Int,
    val guiColor: String,
    val name: String,
    val freeSlots: List<ScheduleSlotDto.ScheduleDto>
) {

    data class ScheduleDto(
        val start: DateTime,
        val end: DateTime,
        val scheduleId: Int
    )
}
