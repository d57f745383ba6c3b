/*
 * Base for presenters that pass lifecycle calls down to their subpresenters and, when they declare
 * onEvent, join OldBus on resume and leave it on stop. Subpresenters are started when added to the
 * list, not by onStart.
 */
package com.dornero.doctor.old.presentation.common

import com.dornero.doctor.old.common.OldBus
import rx.Subscription
import kotlin.properties.Delegates

abstract class OldPresenter : OldBus.Passenger {

    // Only presenters that declare an onEvent handler are registered on the bus
    private val putIntoBus by lazy {
        javaClass.methods.map { it.name }.contains("onEvent")
    }

    var subscriptions = listOf<Subscription>()

    /**
     * Only presenters absent from the previous list get onStart, so replacing [A] with [A, B]
     * starts B alone; dropped presenters get no call.
     */
    var subpresenters: List<OldPresenter> by Delegates.observable(listOf(), { property, oldValue, newValue ->
        val newElements = newValue.filterNot { oldValue.contains(it) }
        newElements.forEach(OldPresenter::onStart)
    })

    open fun onStart() {}

    open fun onDestroy() {
        subpresenters.forEach(OldPresenter::onDestroy)
        subscriptions.forEach(Subscription::unsubscribe)
    }

    open fun onStop() {
        subpresenters.forEach(OldPresenter::onStop)
        if (putIntoBus) {
            OldBus.getOut(this)
        }
    }

    open fun onResume() {
        subpresenters.forEach(OldPresenter::onResume)
        if (putIntoBus) {
            OldBus.getIn(this)
        }
    }
}
