/*
 * Bus event carrying the slot-break row adapter whose cancel action was clicked.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotBreakItemAdapter

class OldCancelSlotBreakClickedEvent(val slotBreakItem: OldSlotBreakItemAdapter) : OldBus.Event
