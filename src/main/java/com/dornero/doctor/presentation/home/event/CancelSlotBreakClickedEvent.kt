/*
 * Bus event carrying a reference to a SlotBreakItemAdapter list item itself.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.SlotBreakItemAdapter

class CancelSlotBreakClickedEvent(val slotBreakItem: SlotBreakItemAdapter) : Bus.Event
