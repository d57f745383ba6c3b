/*
 * Pairs one calendar day with its savable items, whose reference can be reassigned.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items

import com.dornero.doctor.domain.model.ItemsSavable
import org.joda.time.LocalDate

data class ItemsDuringDay(
        val day: LocalDate,
        var items: ItemsSavable
)
