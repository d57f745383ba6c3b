/*
 * OldBus event that carries the booking that was cancelled.
 */
package com.dornero.doctor.old.events.stickyevents

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldBooking

class OldBookingCancelled(val booking: OldBooking) : OldBus.Event
