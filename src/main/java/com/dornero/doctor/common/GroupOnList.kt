/*
 * Folds a mixed list so that runs of elements of type T become mutable sublists, while other
 * elements pass through unchanged; groupWhen and addToLastElement let a predicate decide whether
 * an element joins the trailing sublist. For example, group<Int> on [1, 2, "a", 3] gives [[1, 2],
 * "a", [3]].
 */
package com.dornero.doctor.common

// Collects consecutive elements of type T into mutable sublists; other elements are kept as they are.
private inline fun <reified T> List<Any?>.group() =
    fold(listOf<Any?>()) { acc, el ->
        when(el) {
            is T -> {
                val lastEl = acc.lastOrNull()
                // Sublists are created with one element, so first() does not throw; a T that
                // follows a non-T always starts a new sublist.
                if (lastEl is MutableList<*> && lastEl.first() is T) {
                    (lastEl as MutableList<Any?>).add(el)
                    acc
                } else acc.plusElement(mutableListOf(el))
            }
            else -> acc + el
        }
    }

// Like group, but a T only joins the previous sublist when predicate(firstOfSublist, element) holds.
private inline fun <reified T> List<Any?>.groupWhen(
        predicate: (T, T) -> Boolean) =
    fold(listOf<Any?>()) { acc, el ->
        when(el) {
            is T -> {
                val lastEl = acc.lastOrNull()
                if (lastEl is MutableList<*> && lastEl.first() is T) {
                    // The predicate compares against the sublist's first element, not its latest
                    // one.
                    if (predicate(lastEl.first() as T, el)) {
                        (lastEl as MutableList<Any?>).add(el)
                        acc
                    } else {
                        acc.plusElement(mutableListOf(el))
                    }
                } else  {
                    acc.plusElement(mutableListOf(el))
                }
            }
            else -> acc + el
        }
    }

/**
 * Adds one slot to a list that has already been grouped: it joins the trailing sublist when that
 * sublist holds Ts and the predicate holds, and otherwise it starts a new sublist.
 */
private inline fun <reified T> List<Any?>.addToLastElement(
        slot: T,
        predicate: (T, T) -> Boolean): List<Any?> {
    val lastEl = lastOrNull()
    return if (lastEl is MutableList<*> && lastEl.first() is T) {
        @Suppress("UNCHECKED_CAST")
        if (predicate(lastEl.first() as T, slot)) {
            (lastEl as MutableList<Any?>).add(slot)
            this
        } else {
            plusElement(mutableListOf(slot))
        }
    }
    else plusElement(mutableListOf(slot))
}
