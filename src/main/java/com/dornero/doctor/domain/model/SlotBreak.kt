/*
 * Models a break within a schedule, parceled like Slot and buildable from an EventDto.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.common.DateTimeTypeAdapter
import com.dornero.doctor.network.dto.EventDto
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters
import org.joda.time.DateTime

@PaperParcel
@TypeAdapters(DateTimeTypeAdapter::class)
data class SlotBreak(
    val id: Int,
    override val start: DateTime,
    val end: DateTime = start.plusMinutes(5),
    override val schedule: Schedule
) : Item {

    /**
     * If the event lacks an id, start, end or schedule, this throws NullPointerException.
     */
    constructor(e: EventDto) : this(
        e.id!!.toInt(),
        e.start!!,
        e.end!!,
        e.schedule!!
    )

    companion object {
        @JvmField val CREATOR = PaperParcelable.Creator(SlotBreak::class.java)
    }
}
