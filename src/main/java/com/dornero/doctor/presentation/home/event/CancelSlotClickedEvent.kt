/*
 * Bus event carrying a reference to the SlotItemAdapter list item it concerns.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotItemAdapter

class CancelSlotClickedEvent(val slotItemAdapter: SlotItemAdapter) : Bus.Event
