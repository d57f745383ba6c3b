/*
 * Bus event carrying a clicked slot together with the address it belongs to.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldSlot

class OldSlotClickEvent(val address: OldAddress, val slot: OldSlot) : OldBus.Event
