/*
 * Backs the booking details screen. onStart registers a subpresenter that shows the booking's
 * list, and cancelBooking deletes the booking through the events API, then posts a sticky
 * BookingCancelled event and finishes the view.
 */
package com.dornero.doctor.presentation.bookingdetails

import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.events.stickyevents.BookingCancelled

class BookingDetailsPresenter(val view: BookingDetailsActivity, val booking: Booking) : Presenter() {

    private val deleteEventApi by EventChangeApi.lazyGet(view)

    private val showListSubpresenter by lazy { ShowListSubpresenter(view, booking.id) }

    override fun onStart() {
        subpresenters += showListSubpresenter
    }

    fun cancelBooking() {
        // The progress bar is shown when the request starts and hidden when it finishes; only a
        // successful delete posts the event and closes the screen.
        subscriptions += deleteEventApi.delete(booking.id)
                .applySchedulers()
                .smartSubscribe(
                        onStart = { view.progressBarVisible = true },
                        onFinish = { view.progressBarVisible = false },
                        onSuccess = { onBookingCancelled() }
                )
    }

    private fun onBookingCancelled() {
        Bus.yellSticky(BookingCancelled(booking))
        view.finish()
    }

    fun onEditBookingClicked() {
        view.goToEdit()
    }
}
