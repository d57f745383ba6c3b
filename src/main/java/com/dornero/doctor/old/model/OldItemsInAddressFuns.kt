/*
 * Emptiness checks over address groups; on an empty list the first returns true and the second
 * false.
 */
@file:JvmName("OldItemsInAddressKt")

package com.dornero.doctor.old.model

fun List<OldItemsInAddress>.oldAllItemsAreEmpty() = all { it.items.isEmpty() }

fun List<OldItemsInAddress>.oldDayIsNotEmpty() = any { it.items.isNotEmpty() }
