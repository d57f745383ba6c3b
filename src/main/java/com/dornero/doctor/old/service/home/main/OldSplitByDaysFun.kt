/*
 * Regroups items held per address into a map from calendar day to per-address groups, keyed by
 * each item's start-time date.
 */
package com.dornero.doctor.old.service.home.main

import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldItem
import com.dornero.doctor.old.model.OldItemsInAddress
import org.joda.time.LocalDate

fun List<OldItemsInAddress>.oldSplitByDays(): Map<LocalDate, List<OldItemsInAddress>> {
    return this
            .flatMap { group -> group.items.map { group.address to it } }
            .groupBy { it.second.startTime.toLocalDate() }
            .mapValues { it.value.listOfPairsToItemsInAddress() }
}

/**
 * An address with no items on a day does not appear for that day; groupBy keeps first-seen order.
 */
private fun List<Pair<OldAddress, OldItem>>.listOfPairsToItemsInAddress() =
        groupBy({ it.first }, { it.second })
                .map { OldItemsInAddress(it.key, it.value) }
