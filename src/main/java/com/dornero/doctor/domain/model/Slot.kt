/*
 * Models a bookable time slot in a schedule, with Joda DateTime bounds parceled through
 * DateTimeTypeAdapter.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.common.DateTimeTypeAdapter
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters
import org.joda.time.DateTime
import org.joda.time.Minutes

@PaperParcel
@TypeAdapters(DateTimeTypeAdapter::class)
data class Slot(
    override val start: DateTime,
    val end: DateTime,
    override val schedule: Schedule
) : Item {

    /**
     * Counts whole minutes from start to end and drops any remainder: 09:00 to 09:45:30 gives 45,
     * and an end before start gives a negative number.
     */
    val duration: Int
        get() = Minutes.minutesBetween(start, end).minutes

    companion object {
        @JvmField val CREATOR = PaperParcelable.Creator(Slot::class.java)
    }
}
