/*
 * Handles sticky booking events from OldBus by first removing each event from the bus and then
 * updating the booking lists that the main activity keeps per address. A cancellation removes the
 * booking and shows a snackbar. An addition inserts the booking, shows a snackbar and refreshes
 * patient numbers. An edit replaces the old booking with the new one and shows no snackbar.
 */
package com.dornero.doctor.old.presentation.home.main

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.db.oldAddBookingToItemsInAddresses
import com.dornero.doctor.old.db.oldDeleteBookingFromItemsInAddress
import com.dornero.doctor.old.db.oldUpdatePatientNumbersList
import com.dornero.doctor.old.events.stickyevents.OldBookingAddedEvent
import com.dornero.doctor.old.events.stickyevents.OldBookingCancelled
import com.dornero.doctor.old.events.stickyevents.OldBookingEditedEvent
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenter

class OldBookingChangedSubpresenter(val view: OldMainActivity, val doctor: OldDoctor) : OldPresenter() {

    fun onEvent(event: OldBookingCancelled) {
        OldBus.removeStickyEvent(event)
        onBookingCancelled(event.booking)
    }

    fun onEvent(event: OldBookingAddedEvent) {
        OldBus.removeStickyEvent(event)
        onBookingAdded(event.bookingData)
    }

    fun onEvent(event: OldBookingEditedEvent) {
        OldBus.removeStickyEvent(event)
        onBookingEdited(event.newBookingData, event.oldBooking)
    }

    private fun onBookingCancelled(booking: OldBooking) {
        view.showVisitCancelledSnackbar()
        view.oldDeleteBookingFromItemsInAddress(booking)
    }

    private fun onBookingAdded(bookingData: OldBookingData) {
        view.oldAddBookingToItemsInAddresses(bookingData.address, bookingData.booking)
        view.showVisitAddedSnackbar(bookingData)
        // Only the newly booked patient is passed in, wrapped in a one-element list.
        oldUpdatePatientNumbersList(view, listOf(bookingData.booking.patient))
    }

    private fun onBookingEdited(newBookingData: OldBookingData, oldBooking: OldBooking) {
        // The old booking is deleted before the new one is added, so an edit that moves the
        // booking to another address does not leave the entry in both places.
        view.oldDeleteBookingFromItemsInAddress(oldBooking)
        view.oldAddBookingToItemsInAddresses(newBookingData.address, newBookingData.booking)
    }
}
