/*
 * Bus event pairing a schedule with a booking, both fixed at construction.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule

class BookingClickEvent(
        val schedule: Schedule,
        val booking: Booking
): Bus.Event
