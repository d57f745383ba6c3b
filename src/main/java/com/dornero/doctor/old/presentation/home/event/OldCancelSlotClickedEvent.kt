/*
 * Bus event carrying the slot row adapter whose cancel action was clicked.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldSlotItemAdapter

class OldCancelSlotClickedEvent(val slotItemAdapter: OldSlotItemAdapter) : OldBus.Event
