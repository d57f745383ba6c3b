/*
 * Bus event carrying the MultipleSlotsItemAdapter item, whose slots
 * ItemsDuringDayAdapter.expandSlots can expand.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import com.dornero.doctor.presentation.home.itemsduringday.items.adapters.MultipleSlotsItemAdapter

class MultipleSlotsClickEvent(val itemAdapter: MultipleSlotsItemAdapter) : Bus.Event
