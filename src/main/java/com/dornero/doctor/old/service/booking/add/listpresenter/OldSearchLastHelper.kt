/*
 * Runs a matched-booking search for one fixed doctor and address and passes the resulting bookings
 * to the caller's callback. Only one search is kept at a time, and the owner should call
 * unsubscribe when it is done.
 */
package com.dornero.doctor.old.service.booking.add.listpresenter

import com.dornero.doctor.old.common.oldApplySchedulers
import com.dornero.doctor.old.common.oldSmartSubscribe
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.api.booking.OldSearchBookingMatchedApi
import rx.Subscription

class OldSearchLastHelper(
    val searchBookingMatchedApi: OldSearchBookingMatchedApi,
    val doctor: OldDoctor,
    val address: OldAddress
) {
    var subscription: Subscription? = null

    fun requestSearchLast(text: String, f: (List<OldBooking>) -> Unit) {
        // Cancelling the earlier search first stops a stale, slower query from calling its
        // callback after a newer one.
        subscription?.unsubscribe()
        subscription = searchBookingMatchedApi
            .call(text, doctor, address)
            .oldApplySchedulers()
            .oldSmartSubscribe(onSuccess = f)
    }

    fun unsubscribe() {
        subscription?.unsubscribe()
    }
}
