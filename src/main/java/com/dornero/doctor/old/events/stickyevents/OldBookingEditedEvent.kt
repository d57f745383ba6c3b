/*
 * OldBus event that pairs a booking's newly edited data with the booking as it was before the
 * edit.
 */
package com.dornero.doctor.old.events.stickyevents

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData

class OldBookingEditedEvent(val newBookingData: OldBookingData, val oldBooking: OldBooking) : OldBus.Event
