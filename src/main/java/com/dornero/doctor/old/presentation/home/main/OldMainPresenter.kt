/*
 * Turns home-screen events into actions: booking, slot and phone clicks start other screens, and
 * day-change and pager events call back into OldMainActivity. Slot, phone and FAB clicks first
 * send an analytics event. Day loading and booking-change handling go to two subpresenters, which
 * are added to the inherited subpresenters collection in onStart.
 */
package com.dornero.doctor.old.presentation.home.main

import com.dornero.doctor.old.common.oldGoogleAnalyticsTracker
import com.dornero.doctor.old.common.send
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.booking.add.OldAddBookingActivityStarter
import com.dornero.doctor.old.presentation.common.oldDialIntent
import com.dornero.doctor.old.presentation.common.OldPresenter
import com.dornero.doctor.old.presentation.home.event.OldBookingClickEvent
import com.dornero.doctor.old.presentation.home.event.OldChangeDayClickedEvent
import com.dornero.doctor.old.presentation.home.event.OldChangeDayEvent
import com.dornero.doctor.old.presentation.home.event.OldPhoneClickEvent
import com.dornero.doctor.old.presentation.home.event.OldSetPagerBlockedEvent
import com.dornero.doctor.old.presentation.home.event.OldSlotClickEvent

class OldMainPresenter(val view: OldMainActivity, val doctor: OldDoctor) : OldPresenter() {

    /**
     * Lazy, so each subpresenter is first built when onStart adds it.
     */
    val loadDaysSubpresenter by lazy { OldLoadDaysSubpresenter(view, doctor) }
    val bookingChangesSubpresenter by lazy { OldBookingChangedSubpresenter(view, doctor) }

    override fun onStart() {
        subpresenters += loadDaysSubpresenter
        subpresenters += bookingChangesSubpresenter
    }

    fun onEvent(event: OldBookingClickEvent) {
        view.startBookingDetailsActivity(OldBookingData(event.booking, event.address, doctor))
    }

    fun onEvent(event: OldSlotClickEvent) {
        view.oldGoogleAnalyticsTracker.send("VisitBooking", "FromSlot")
        OldAddBookingActivityStarter.start(view, doctor, event.address, event.slot)
    }

    fun onEvent(event: OldPhoneClickEvent) {
        view.oldGoogleAnalyticsTracker.send("PhoneClick", "FromBooking")
        view.startActivity(oldDialIntent(event.phone))
    }

    /**
     * The relative changeDay form: a NEXT direction gives an offset of 1, and any other direction
     * gives -1, both counted from the event's actual day.
     */
    fun onEvent(event: OldChangeDayClickedEvent) {
        val day = event.actualDay
        view.changeDay(day, if (event.direction == OldChangeDayClickedEvent.ChangeDayDirection.NEXT) {
            1
        } else {
            -1
        })
    }

    /**
     * The single-argument changeDay form jumps straight to the target day, with no offset.
     */
    fun onEvent(event: OldChangeDayEvent) {
        view.changeDay(event.toDay)
    }

    fun onEvent(event: OldSetPagerBlockedEvent) {
        view.pagingEnabled = event.enabled
    }

    /**
     * Passes only the doctor, with no address or slot, unlike a slot click.
     */
    fun onFabClicked() {
        view.oldGoogleAnalyticsTracker.send("VisitBooking", "FromFab")
        OldAddBookingActivityStarter.start(view, doctor)
    }
}
