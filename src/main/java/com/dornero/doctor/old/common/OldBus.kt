/*
 * Wraps the default greenrobot EventBus so that only Event values are posted and only Passenger
 * values subscribe.
 */
package com.dornero.doctor.old.common

import de.greenrobot.event.EventBus

/**
 * It is a simplified wrapper on EventBus.
 */
object OldBus {
    interface Passenger
    interface Event

    private val bus by lazy { EventBus.getDefault() }

    infix fun yell(event: Event) = bus.post(event)
    fun yellSticky(event: Event) = bus.postSticky(event)
    fun removeStickyEvent(event: Event) = bus.removeStickyEvent(event)

    /**
     * Registers with sticky delivery, so the passenger gets the latest sticky events straight
     * away; passengers already registered are skipped.
     */
    fun getIn(passenger: Passenger) {
        if (!bus.isRegistered(passenger)) {
            bus.registerSticky(passenger)
        }
    }

    fun getOut(passenger: Passenger) = bus.unregister(passenger)
}
