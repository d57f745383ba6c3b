/*
 * Folds a mixed list so that runs of elements of type T are gathered into mutable sublists, while
 * other elements stay in place.
 */
package com.dornero.doctor.old.common

/**
 * Every T joins the group before it. For example [a1, a2, x, a3] gives [[a1, a2], x, [a3]].
 */
private inline fun <reified T: Any> List<Any>.oldGroup(): List<Any> =
        this.fold(emptyList(), { acc, timeSlot ->
            if (timeSlot is T) acc.oldAddToLastElement(timeSlot) { _, _ -> true }
            else acc + timeSlot
        })

/**
 * pred gets the group's first element and the new one, and a false result starts a new group.
 */
private inline fun <reified T: Any> List<Any>.oldGroupWhen(pred: (T, T) -> Boolean): List<Any> =
        this.fold(emptyList(), { acc, timeSlot ->
            if (timeSlot is T) acc.oldAddToLastElement(timeSlot, pred)
            else acc + timeSlot
        })

private inline fun <reified T: Any> List<Any>.oldAddToLastElement(slot: T, predicate: (T, T) -> Boolean): List<Any> {
    val last = this.lastOrNull()
    // Groups made here always hold at least one element, so first() has something to return.
    if (last is MutableList<*> && last.first() is T && predicate.invoke(last.first() as T, slot)) {
        (last as MutableList<T>).add(slot)
        // The group was changed in place, so the same outer list is returned.
        return this
    }
    return plusElement(mutableListOf(slot))
}
