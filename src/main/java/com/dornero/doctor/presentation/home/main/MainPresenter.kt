/*
 * Routes home-screen events to MainActivity or to other screens, one onEvent overload per event
 * type, with some handlers logging an analytics event first. onStart registers two subpresenters
 * with the base Presenter's subpresenters collection. Both are created by lazy, so each is built
 * once, on first use. Day navigation is left to the view, which gets either a relative step or a
 * target day. The FAB handler starts a booking flow from address selection instead of the details
 * form.
 */
package com.dornero.doctor.presentation.home.main

import com.dornero.doctor.common.googleAnalyticsTracker
import com.dornero.doctor.common.send
import com.dornero.doctor.presentation.addvisit.address.ChooseAddressActivityStarter
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.FillDetailsActivityStarter
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.common.dialIntent
import com.dornero.doctor.presentation.home.event.BookingClickEvent
import com.dornero.doctor.presentation.home.event.ChangeDayClickedEvent
import com.dornero.doctor.presentation.home.event.ChangeDayEvent
import com.dornero.doctor.presentation.home.event.PhoneClickEvent
import com.dornero.doctor.presentation.home.event.SetPagerBlockedEvent
import com.dornero.doctor.presentation.home.event.SlotClickEvent
import com.marcinmoskala.minions.now
import org.joda.time.LocalDate

class MainPresenter(val view: MainActivity) : Presenter() {
    val loadDaysSubpresenter by lazy { LoadDaysSubpresenter(view) }
    val bookingChangesSubpresenter by lazy { BookingChangedSubpresenter(view) }

    override fun onStart() {
        subpresenters += loadDaysSubpresenter
        subpresenters += bookingChangesSubpresenter
    }

    fun onEvent(event: BookingClickEvent) {
        view.startBookingDetailsActivity(event.booking)
    }

    fun onEvent(event: SlotClickEvent) {
        view.googleAnalyticsTracker.send("VisitBooking", "FromSlot")
        // Booking from a slot skips address choice and opens the details form with the slot's
        // start and duration already set.
        FillDetailsActivityStarter.start(view, event.schedule,
                BookingData(start = event.slot.start, duration = event.slot.duration))
    }

    fun onEvent(event: PhoneClickEvent) {
        view.googleAnalyticsTracker.send("PhoneClick", "FromBooking")
        view.startActivity(dialIntent(event.phone))
    }

    fun onEvent(event: ChangeDayClickedEvent) {
        val day = event.actualDay
        // NEXT steps one day forward; any other direction steps one day back, so from 2017-03-10
        // PREVIOUS gives 2017-03-09.
        view.changeDay(day, if (event.direction == ChangeDayClickedEvent.ChangeDayDirection.NEXT) 1 else -1)
    }

    fun onEvent(event: ChangeDayEvent) {
        view.changeDay(event.toDay)
    }

    fun onEvent(event: SetPagerBlockedEvent) {
        view.pagingEnabled = event.enabled
    }

    fun onFabClicked(currentDay: LocalDate?) {
        view.googleAnalyticsTracker.send("VisitBooking", "FromFab")
        // With a shown day the booking starts at that day's midnight; with a null day it starts at
        // the current moment.
        val time = currentDay?.toDateTimeAtStartOfDay() ?: now
        ChooseAddressActivityStarter.start(view,
                BookingData(start = time))
    }
}
