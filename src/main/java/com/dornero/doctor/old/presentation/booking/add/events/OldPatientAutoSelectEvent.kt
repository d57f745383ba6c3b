/*
 * Carries a booking that OldDateFieldPresenter.onEvent uses to prefill its date.
 */
package com.dornero.doctor.old.presentation.booking.add.events

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldBooking

class OldPatientAutoSelectEvent(val booking: OldBooking) : OldBus.Event
