/*
 * OldBus event that carries the booking data of a booking that was added.
 */
package com.dornero.doctor.old.events.stickyevents

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldBookingData

class OldBookingAddedEvent(val bookingData: OldBookingData) : OldBus.Event
