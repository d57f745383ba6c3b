/*
 * Holds a sorted list of dates, built from a list or a set, and derives the Monday and Sunday of
 * the earliest date's week.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.common.LocalDateTypeAdapter

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

@PaperParcel
@TypeAdapters(LocalDateTypeAdapter::class)
class DaysList(list: List<LocalDate>): PaperParcelable {
    constructor(set: Set<LocalDate>): this(set.toList())

    /**
     * Sorting makes first and last the earliest and latest dates. An empty list makes all four
     * getters throw.
     */
    val list: List<LocalDate> = list.sorted()

    val firstOfWeek: LocalDate get () = list.first().withDayOfWeek(DateTimeConstants.MONDAY)

    val lastOfWeek: LocalDate get () = list.first().withDayOfWeek(DateTimeConstants.SUNDAY)

    val first: LocalDate get () = list.first()

    val last: LocalDate get () = list.last()

    companion object {
        @JvmField val CREATOR = PaperParcelable.Creator(DaysList::class.java)
    }
}
