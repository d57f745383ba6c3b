/*
 * Bus event that carries a booking together with the schedule paired with it.
 */
package com.dornero.doctor.presentation.events.stickyevents

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule

class BookingAddedEvent(val booking: Booking, val schedule: Schedule) : Bus.Event
