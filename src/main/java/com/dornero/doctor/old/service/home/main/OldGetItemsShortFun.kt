/*
 * Flattens every address's items into OldItemShort keys, one per item, and collects them into a
 * set so equal keys collapse into one.
 */
package com.dornero.doctor.old.service.home.main

import com.dornero.doctor.old.model.OldItemsInAddress

fun oldGetItemShort(itemsInAddress: List<OldItemsInAddress>): Set<OldItemShort> {
    return itemsInAddress
            .flatMap { itemsInAddress -> itemsInAddress.items.map { item -> OldItemShort(item, itemsInAddress.address) } }
            .toSet()
}
