/*
 * Consumes each sticky booking event and updates the main screen: a cancellation shows a snackbar
 * and removes the booking from the address items, an addition inserts it and shows a snackbar with
 * its schedule, and an edit replaces the old booking with the new one.
 */
package com.dornero.doctor.presentation.home.main

import com.dornero.doctor.common.Bus
import com.dornero.doctor.db.addBookingToItemsInAddresses
import com.dornero.doctor.db.deleteBookingFromItemsInAddress
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.events.stickyevents.BookingAddedEvent
import com.dornero.doctor.presentation.events.stickyevents.BookingCancelled
import com.dornero.doctor.presentation.events.stickyevents.BookingEditedEvent

class BookingChangedSubpresenter(val view: MainActivity): Presenter() {

    fun onEvent(event: BookingCancelled) {
        // The sticky event is removed before it is handled, so the same change is not delivered
        // and applied a second time.
        Bus.removeStickyEvent(event)
        onBookingCancelled(event.booking)
    }

    fun onEvent(event: BookingAddedEvent) {
        Bus.removeStickyEvent(event)
        onBookingAdded(event.booking, event.schedule)
    }

    fun onEvent(event: BookingEditedEvent) {
        Bus.removeStickyEvent(event)
        onBookingEdited(event.booking, event.oldBooking)
    }

    private fun onBookingCancelled(booking: Booking) {
        view.showVisitCancelledSnackbar()
        view.deleteBookingFromItemsInAddress(booking)
    }

    private fun onBookingAdded(booking: Booking, schedule: Schedule) {
        view.addBookingToItemsInAddresses(booking)
        view.showVisitAddedSnackbar(booking, schedule)
    }

    private fun onBookingEdited(booking: Booking, oldBooking: Booking) {
        // The old booking is removed first and the new one added after, so the items end up
        // holding only the edited version.
        view.deleteBookingFromItemsInAddress(oldBooking)
        view.addBookingToItemsInAddresses(booking)
    }
}
