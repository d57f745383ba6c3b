/*
 * Carries the newly chosen slot, or null, as an OldBus event.
 */
package com.dornero.doctor.old.presentation.booking.add.events

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldSlot

class OldSlotChangedEvent(val slot: OldSlot?) : OldBus.Event
