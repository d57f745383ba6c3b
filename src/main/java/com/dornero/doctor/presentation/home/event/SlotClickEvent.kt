/*
 * Bus event pairing a Schedule with a Slot, both fixed at construction.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.domain.model.Slot

class SlotClickEvent(
        val schedule: Schedule,
        val slot: Slot
) : Bus.Event
