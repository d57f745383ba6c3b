/*
 * Represents a bookable slot whose id is its start time as a standard date-time string, with a
 * length in minutes. Start and end are derived from the id on every read, and slots compare equal
 * by start time alone.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter
import com.dornero.doctor.old.common.oldParseDateTime
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.network.dto.doctor.OldSlotApiDto

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

import org.joda.time.DateTime

@PaperParcel
@TypeAdapters(OldDateTimeTypeAdapter::class)
data class OldSlot(
    val id: String,
    val duration: Int
) : OldItem {

    /**
     * Parsed from id on each access, so id has to be a string that oldParseDateTime accepts.
     */
    override val startTime: DateTime
        get() = id.oldParseDateTime()

    /**
     * A slot starting at 10:00 with duration 30 ends at 10:30.
     */
    val endTime: DateTime
        get() = startTime.plusMinutes(duration)

    constructor(dto: OldSlotApiDto) :
            this(
                id = dto.id,
                duration = dto.duration
            )

    /**
     * Serialises the time into the id with oldToStandardString; duration defaults to 5 minutes.
     */
    constructor(dateTime: DateTime, duration: Int = 5) :
            this(id = dateTime.oldToStandardString(), duration = duration)

    companion object {
        @JvmField
        val CREATOR: PaperParcelable.Creator<OldSlot> =
            PaperParcelable.Creator(OldSlot::class.java)
    }

    /**
     * Duration is ignored, so two slots at one start time with different lengths are equal;
     * hashCode uses the same start time to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is OldSlot && other.startTime == startTime
    }

    override fun hashCode(): Int {
        return startTime.hashCode()
    }
}
