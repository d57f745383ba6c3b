/*
 * Runs a patient search, optionally scoped to a facility, and hands the found patients to a
 * callback, keeping at most one search subscription alive at a time.
 */
package com.dornero.doctor.presentation.addvisit.details.listpresenters.helpers

import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Patient
import com.dornero.doctor.network.api.patient.SearchPatients
import rx.Subscription

class SearchLastHelper
(val searchPatients: SearchPatients, val facilityId: Int?) {

    var subscription: Subscription? = null

    fun requestSearchLast(text: String, f: (List<Patient>) -> Unit) {
        // Cancels the earlier search so its stale results cannot reach f.
        subscription?.unsubscribe()
        subscription = searchPatients.call(text, facilityId).applySchedulers().smartSubscribe(onSuccess = f)
    }

    fun unsubscribe() {
        subscription?.unsubscribe()
    }
}
