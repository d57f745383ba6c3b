/*
 * Pairs a date with the mutable list of OldItemsInAddress entries for that day.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items

import com.dornero.doctor.old.model.OldItemsInAddress
import org.joda.time.LocalDate

data class OldItemsDuringDay(val day: LocalDate, var items: MutableList<OldItemsInAddress>)
