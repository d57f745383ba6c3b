/*
 * Bus event carrying two bookings: the current one and oldBooking.
 */
package com.dornero.doctor.presentation.events.stickyevents

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Booking

class BookingEditedEvent(val booking: Booking, val oldBooking: Booking) : Bus.Event
