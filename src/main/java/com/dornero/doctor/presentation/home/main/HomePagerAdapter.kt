/*
 * Provides the home screen's date pages, grouping dates into one page per day or one page per week
 * depending on the view type. Every assignment to the group list notifies the pager, and
 * getItemPosition then keeps fragments whose day group is unchanged and rebuilds the rest.
 * deleteDays merges added and removed days, rebuilds the groups, records which groups kept their
 * place, replaces the list, and then moves the pager back to the day that was showing.
 */
package com.dornero.doctor.presentation.home.main

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import com.dornero.doctor.common.formatDayPattern
import com.dornero.doctor.domain.model.DaysList
import com.dornero.doctor.presentation.common.BaseFragment
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayFragment
import com.dornero.doctor.presentation.home.itemsduringday.ItemsDuringDayFragmentStarter
import com.dornero.doctor.presentation.home.itemsduringday.LoadingExtraDaysFragmentStarter
import com.dornero.doctor.presentation.home.main.navigationspinner.ViewType
import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import org.joda.time.LocalDate

class HomePagerAdapter(fm: FragmentManager, startList: List<LocalDate>, val viewType: ViewType) : FragmentStatePagerAdapter(fm) {

    var list: Set<Set<LocalDate>> by Delegates.observable(splitByViewType(startList), { kProperty: KProperty<*>, oldValue: Set<Set<LocalDate>>, newValue: Set<Set<LocalDate>> ->
        notifyDataSetChanged()
    })
    /**
     * Starts equal to the initial groups, so every first page counts as unchanged until deleteDays
     * recomputes it.
     */
    var elementsUnchanged: Set<Set<LocalDate>> = list

    var loaderVisible: Boolean by Delegates.observable(true, { kProperty: KProperty<*>, oldValue: Boolean, newValue: Boolean ->
        notifyDataSetChanged()
    })

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): BaseFragment {
        // While the loader is on, the last page shows a loading fragment seeded with the last day
        // of the last group.
        if (loaderVisible && position == list.size - 1)
            return LoadingExtraDaysFragmentStarter.newInstance(list.last().last())
        else
            return ItemsDuringDayFragmentStarter.newInstance(DaysList(list.elementAt(position)))
    }

    override fun getPageTitle(position: Int): String {
        return list.elementAt(position).first().toString(formatDayPattern)
    }

    override fun getItemPosition(any: Any): Int {
        if (any is ItemsDuringDayFragment) {
            elementsUnchanged.forEach {
                // The comparison is between sets, so the order of the fragment's days does not
                // matter.
                if (any.days.list.toSet() == it)
                    return PagerAdapter.POSITION_UNCHANGED
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    fun indexOf(d: LocalDate): Int = list.indexOfFirst { it.contains(d) }

    fun deleteDays(nonEmptyDays: List<LocalDate>, emptyDays: List<LocalDate>, viewPager: ViewPager) {
        val visibleDay = list.elementAt(viewPager.currentItem).first()
        val oldSet = list.sortedBy { it.first() }.toSet()
        val newSet = getNewSet(emptyDays, nonEmptyDays, visibleDay)

        updateSet(newSet, oldSet, viewPager, visibleDay)
    }

    private fun updateSet(newSet: Set<Set<LocalDate>>, oldSet: Set<Set<LocalDate>>, viewPager: ViewPager, visibleDay: LocalDate) {
        // This must run before the assignment below, because assigning list triggers
        // notifyDataSetChanged, which reads elementsUnchanged through getItemPosition.
        setUpElementsUnchanged(newSet, oldSet)
        list = newSet
        setCurrentItem(viewPager, visibleDay)
    }

    private fun getNewSet(emptyDays: List<LocalDate>, nonEmptyDays: List<LocalDate>, visibleDay: LocalDate): Set<Set<LocalDate>> {
        val daysSoFar = mutableListOf<LocalDate>()
        list.forEach { daysSoFar.addAll(it) }

        // The visible day is added back after the subtraction, so it stays even if it is reported
        // empty. For example, days Mon Tue Wed, added Thu, empty Tue and visible Tue give Mon Tue
        // Wed Thu.
        val days = (daysSoFar + nonEmptyDays - emptyDays + visibleDay).distinct().sorted()
        return splitByViewType(days)
    }

    private fun setUpElementsUnchanged(newSet: Set<Set<LocalDate>>, oldSet: Set<Set<LocalDate>>) {
        // Groups are paired by index, and the pairing stops at the end of the shorter list: old
        // {A},{B},{C} against new {A},{C} keeps only {A}.
        elementsUnchanged = oldSet.zip(newSet)
                .filter { it.first == it.second }
                .map { it.first }
                .toSet()
    }

    private fun splitByViewType(value: List<LocalDate>): Set<Set<LocalDate>> {
        return when (viewType) {
            ViewType.Daily -> value.map{ setOf(it) }.toSet()
            // Days are grouped by week number alone, with groups in the order each week first
            // appears.
            ViewType.Weekly -> value.groupBy { it.weekOfWeekyear }.values.map { it.toSet() }.toSet()
        }
    }

    private fun setCurrentItem(viewPager: ViewPager, visibleDay: LocalDate) {
        var newCurrentItem = list.indexOfFirst { it.contains(visibleDay) }
        if (newCurrentItem == -1)
            // If the visible day is gone, the pager falls back to the first group that starts on
            // or after it.
            newCurrentItem = list.indexOfFirst { it.first() >= visibleDay }
        if (viewPager.currentItem != newCurrentItem)
            viewPager.currentItem = newCurrentItem
    }

    private fun bufferInPast() = when (viewType) {
        ViewType.Daily -> 14
        ViewType.Weekly -> 2
    }
}
