/*
 * Backs the booking details screen for one doctor, address and booking. onStart registers the list
 * subpresenter; cancelBooking sends the cancel request and shows the progress bar while it runs.
 * Only on success does it post a cancellation event and close the activity. Editing goes straight
 * to the view.
 */
package com.dornero.doctor.old.presentation.booking.details

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.events.stickyevents.OldBookingCancelled
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldCancelBookingApi
import com.dornero.doctor.old.presentation.common.OldPresenter

class OldBookingDetailsPresenter(
        val view: OldBookingDetailsActivity,
        val doctor: OldDoctor,
        val address: OldAddress,
        val booking: OldBooking) : OldPresenter() {

    private val cancelBookingApi by OldCancelBookingApi.lazyGet(view)

    private val showListSubpresenter: OldShowListSubpresenter by lazy {
        OldShowListSubpresenter(view, doctor, address, booking)
    }

    override fun onStart() {
        subpresenters += showListSubpresenter
    }

    fun cancelBooking() {
        // The subscription is kept in the inherited subscriptions collection. onFinish hides the
        // progress bar again, and no onError handler is passed here.
        subscriptions += cancelBookingApi.call(doctor, address, booking)
                .oldApplySchedulers()
                .oldSmartSubscribe(
                        onStart = { view.progressBarVisible = true },
                        onFinish = { view.progressBarVisible = false },
                        onSuccess = { onBookingCancelled() }
                )

    }

    private fun onBookingCancelled() {
        // The event is posted before finish() below, so it goes out before the screen closes.
        OldBus.yellSticky(OldBookingCancelled(booking = booking))
        view.finish()
    }

    fun onEditBookingClicked() {
        view.goToEdit()
    }
}
