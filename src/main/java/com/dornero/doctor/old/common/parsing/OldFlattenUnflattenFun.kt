/*
 * Converts nested maps to one level with dotted keys and back. oldFlatten drops nulls and
 * stringifies non-map values, while oldUnflatten groups keys by the part before the first dot and
 * rebuilds nested maps recursively.
 */
package com.dornero.doctor.old.common.parsing

fun oldFlatten(map: Map<String, Any?>): Map<String, String> = map.toList()
    .flatMap(::unpackStringForFlatten)
    .toMap()

private fun unpackStringForFlatten(m: Pair<String, Any?>): List<Pair<String, String>> = when (m.second) {
    // For example, "a" to {"b" to 1, "c" to null} becomes "a.b" to "1", and the null entry
    // disappears.
    null -> emptyList()
    is String -> listOf(m as Pair<String, String>)
    is Map<*, *> -> oldFlatten(m.second as Map<String, Any?>).mapKeys { "${m.first}.${it.key}" }.toList()
    else -> listOf(m.first to m.second.toString())
}

fun oldUnflatten(map: Map<String, String>): Map<String, Any> {
    // A map with no dotted keys is returned unchanged, which ends the recursion.
    if (map.keys.any { it.contains('.') }) {
        val keysByFirstLevelKey = map.keys.groupBy { it.substringBefore('.') }
        return keysByFirstLevelKey.mapValues { unpackIfHaveDots(it, map) }
    } else {
        return map
    }
}

private fun unpackIfHaveDots(entry: Map.Entry<String, List<String>>, map: Map<String, String>): Any {
    if (getDoesNotHaveDotInKey(entry)) {
        return map[entry.key]!!
    } else {
        val mapWithExtractedKeys = entry.value.associate { it.substringAfter('.') to map[it]!! }
        return oldUnflatten(mapWithExtractedKeys)
    }
}

/**
 * A group whose first key equals the bare first-level key came from a key with no dot.
 */
private fun getDoesNotHaveDotInKey(entry: Map.Entry<String, List<String>>) = entry.key == entry.value.first()
