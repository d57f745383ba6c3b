/*
 * Wraps the default EventBus, and marker interfaces limit what may be posted or registered.
 * Registration is always sticky, and getIn skips passengers that are already registered.
 */
package com.dornero.doctor.common

import de.greenrobot.event.EventBus

object Bus {

    private val bus: EventBus by lazy { EventBus.getDefault() }

    fun yell(event: Event) = bus.post(event)

    fun yellSticky(event: Event) = bus.postSticky(event)

    fun removeStickyEvent(event: Event) = bus.removeStickyEvent(event)

    fun getIn(passenger: Passenger) {
        if (!bus.isRegistered(passenger))
            bus.registerSticky(passenger)
    }

    fun getOut(passenger: Passenger) {
        bus.unregister(passenger)
    }

    interface Event
    interface Passenger
}
