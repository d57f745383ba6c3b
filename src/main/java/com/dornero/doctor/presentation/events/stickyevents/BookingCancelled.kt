/*
 * Bus event carrying a single booking and no other data.
 */
package com.dornero.doctor.presentation.events.stickyevents

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Booking

class BookingCancelled(val booking: Booking) : Bus.Event
