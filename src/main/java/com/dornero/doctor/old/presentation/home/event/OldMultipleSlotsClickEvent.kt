/*
 * Bus event carrying the multiple-slots row adapter that was clicked, for its handler.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters.OldMultipleSlotsItemAdapter

class OldMultipleSlotsClickEvent(val itemAdapter: OldMultipleSlotsItemAdapter) : OldBus.Event
