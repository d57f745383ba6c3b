/*
 * Feeds a ViewPager with pages that each hold a set of dates: one day per page in Daily view, or
 * all days sharing a week-of-weekyear in Weekly view. While loaderVisible is true, the last page
 * shows a loading fragment instead. deleteDays rebuilds the groups from the current days and
 * records which groups kept identical contents. It then assigns list, which triggers
 * notifyDataSetChanged, and moves the pager back to the previously visible day.
 */
package com.dornero.doctor.old.presentation.home.main

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.dornero.doctor.old.common.oldFormatDayPattern
import com.dornero.doctor.old.model.OldDaysList
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldBaseFragment
import com.dornero.doctor.old.presentation.home.itemsduringday.OldItemsDuringDayFragment
import com.dornero.doctor.old.presentation.home.itemsduringday.OldItemsDuringDayFragmentStarter
import com.dornero.doctor.old.presentation.home.itemsduringday.OldLoadingExtraDaysFragmentStarter
import com.dornero.doctor.old.presentation.home.main.navigationspinner.OldViewType

import kotlin.properties.Delegates

import org.joda.time.LocalDate

// Changing list or loaderVisible calls notifyDataSetChanged
// through the observable delegates

class OldHomePagerAdapter(fm:FragmentManager, startList: List<LocalDate>, val doctor: OldDoctor, val viewType: OldViewType) : FragmentStatePagerAdapter(fm) {
    var list: Set<Set<LocalDate>> by Delegates.observable(splitByViewType(startList)) { prop, old, new ->  notifyDataSetChanged() }
    /**
     * Holds the groups whose fragments may be kept across the next notifyDataSetChanged. It starts
     * equal to list, so every initial page counts as unchanged.
     */
    var elementsUnchanged: Set<Set<LocalDate>> = list
    var loaderVisible: Boolean by Delegates.observable(true) { prop, old, new ->  notifyDataSetChanged() }

    override fun getCount() = list.size

    override fun getItem(position: Int): OldBaseFragment =
        if(loaderVisible && position == list.size-1)
            OldLoadingExtraDaysFragmentStarter.newInstance(doctor, list.last().last())
        else
            OldItemsDuringDayFragmentStarter.newInstance(
                doctor,
                OldDaysList(list.elementAt(position).toList())
            )

    override fun getPageTitle(position: Int): String = list.elementAt(position).first().toString(oldFormatDayPattern)

    /**
     * A day fragment is kept only when its days, taken as a set, equal one of the unchanged groups
     * at any position. Loading fragments and changed groups return POSITION_NONE, so they are
     * recreated.
     */
    override fun getItemPosition(any: Any): Int {
        if(any != null && any is OldItemsDuringDayFragment) {
            for(element in elementsUnchanged) {
                if(any.days.list.toSet() == element)
                    return POSITION_UNCHANGED
            }
        }
        return POSITION_NONE
    }

    fun indexOf(d: LocalDate): Int {
        var index = 0
        for(set in list) {
            if(set.contains(d))
                return index
            index++
        }
        return -1
    }

    fun deleteDays(nonEmptyDays: List<LocalDate>, emptyDays: List<LocalDate>, viewPager: ViewPager) {
        // Read before list changes, and this assumes the current item is a valid group index.
        val visibleDay = list.elementAt(viewPager.currentItem).first()
        // Sorting by first day keeps oldSet in the same order as newSet, which is built from
        // sorted days, so the index-wise zip pairs matching groups.
        val oldSet = list.sortedBy{ it.first() }.toSet()
        val newSet = getNewSet(emptyDays, nonEmptyDays, visibleDay)
        updateSet(newSet, oldSet, viewPager, visibleDay)
    }

    private fun updateSet(newSet: Set<Set<LocalDate>>, oldSet: Set<Set<LocalDate>>, viewPager: ViewPager, visibleDay: LocalDate) {
        setUpElementsUnchanged(newSet, oldSet)
        // elementsUnchanged must be set before this assignment, because the assignment fires
        // notifyDataSetChanged, which consults getItemPosition.
        list = newSet
        setCurrentItem(viewPager, visibleDay)
    }

    private fun getNewSet(emptyDays: List<LocalDate>, nonEmptyDays: List<LocalDate>, visibleDay: LocalDate): Set<Set<LocalDate>> {
        // The subtraction comes last, so empty days win even over visibleDay. Daily example: days
        // 1, 2, 3 with visible 2, non-empty [5] and empty [2, 3] give [1, 5].
        val days = (list.flatten() + visibleDay + nonEmptyDays - emptyDays).distinct().sorted()
        return splitByViewType(days)
    }

    private fun setUpElementsUnchanged(newSet: Set<Set<LocalDate>>, oldSet: Set<Set<LocalDate>>) {
        // zip stops at the shorter set. Only groups that are equal at the same index count as
        // unchanged.
        elementsUnchanged =
            oldSet.zip(newSet)
                .filter { it.first == it.second }
                .map { it.first }
                .toSet()
    }

    private fun splitByViewType(value: List<LocalDate>) =
        when (viewType) {
            OldViewType.Daily -> value.map { setOf(it) }.toSet()
            OldViewType.Weekly -> value.groupBy { it.weekOfWeekyear }.values.map { it.toSet() }.toSet()
        }

    private fun setCurrentItem(viewPager: ViewPager, visibleDay: LocalDate) {
        var newCurrentItem = list.indexOfFirst { it.contains(visibleDay) }
        // If the visible day itself was removed, this falls back to the first group that starts on
        // or after it. Example: with groups 1 and 5 and visible day 2, the pager moves to group 5.
        if (newCurrentItem == -1) newCurrentItem = list.indexOfFirst { it.first() >= visibleDay }
        if (viewPager.currentItem != newCurrentItem) viewPager.currentItem = newCurrentItem
    }

    private fun bufferInPast() =
        when(viewType) {
            OldViewType.Daily -> 14
            OldViewType.Weekly -> 2
        }

}
