/*
 * Carries the newly chosen address, or null, as an OldBus event.
 */
package com.dornero.doctor.old.presentation.booking.add.events

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldAddress

class OldAddressChangedEvent(val address: OldAddress?) : OldBus.Event
