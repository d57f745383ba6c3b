/*
 * Keeps days in ascending order for parcelling, exposing the earliest and latest day and the
 * Monday-to-Sunday week around the earliest.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.common.OldLocalDateTypeAdapter

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

@PaperParcel
@TypeAdapters(OldLocalDateTypeAdapter::class)
class OldDaysList(list: List<LocalDate>) : PaperParcelable {

    /**
     * Sorting here lets first and last give the extremes whatever the input order; an empty list
     * makes every getter throw NoSuchElementException.
     */
    val list: List<LocalDate> = list.sorted()

    val firstOfWeek: LocalDate
        get() = list.first().withDayOfWeek(DateTimeConstants.MONDAY)

    /**
     * Anchored on the earliest day: if it is a Wednesday, this is the Sunday four days later.
     */
    val lastOfWeek: LocalDate
        get() = list.first().withDayOfWeek(DateTimeConstants.SUNDAY)

    val first: LocalDate
        get() = list.first()

    val last: LocalDate
        get() = list.last()

    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldDaysList::class.java)
    }
}
