package com.dornero.doctor.old.service.home.main

import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldItem

/**
 * A value key for an item: its runtime class name, its start time as text and its address id, so
 * items compare equal when these three match.
 */
data class OldItemShort(val type: String, val time: String, val address: String) {
    constructor(item: OldItem, address: OldAddress) : this(
            item.javaClass.name,
            item.startTime.toString(),
            address.id
    )
}
