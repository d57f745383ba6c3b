package com.dornero.doctor.home

import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dornero.doctor.R
import com.dornero.doctor.common.toCalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.LocalDate

/** The rows that a day page's list lays out (both flows use the same ids). */
fun shownRows(page: View): List<View> {
    val recycler = page.findViewById<RecyclerView>(R.id.recycler)
    return (0 until recycler.childCount).map { recycler.getChildAt(it) }
}

/** The calendar's cell of that day, while it is shown. */
fun dayView(fragment: View, day: LocalDate): View? {
    fun cells(v: View): List<View> = if (v.javaClass.simpleName == "DayView") listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { cells(v.getChildAt(it)) } else listOf()
    return cells(fragment.findViewById<MaterialCalendarView>(R.id.calendarView)).firstOrNull {
        it.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(it) == day.toCalendarDay() && it.isShown
    }
}

/** The item written to a Parcel and read back, as a Bundle carries it. */
fun <T : Parcelable> parcelled(item: T): T {
    val parcel = Parcel.obtain()
    try {
        parcel.writeParcelable(item, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable(item.javaClass.classLoader)!!
    } finally {
        parcel.recycle()
    }
}
