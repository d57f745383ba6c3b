/*
 * Bus event carrying a tapped booking together with the address it belongs to.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking

class OldBookingClickEvent(val address: OldAddress, val booking: OldBooking) : OldBus.Event
