/*
 * Converts between nested string-keyed maps and flat maps whose keys join the nesting levels with
 * dots. flatten recurses into nested maps and turns non-string leaves into strings with toString.
 * The unflatten functions group keys by their first segment and recurse on the rest. The mutable
 * variant keeps null values and returns HashMap copies.
 */
package com.dornero.doctor.common.parsing

/** Flattens nested maps into a single map with dot-separated keys; null values are dropped. */
fun flatten(map: Map<String, Any?>): Map<String, String> {
    return map.toList().flatMap(::unpackStringForFlatten).toMap()
}

private fun unpackStringForFlatten(m: Pair<String, Any?>): List<Pair<String, String>> = when {
    m.second == null -> emptyList()
    m.second is String -> {
        @Suppress("UNCHECKED_CAST")
        listOf(m) as List<Pair<String, String>>
    }
    // A nested map is flattened first, then each of its keys gets the parent key and a dot in
    // front: ("a", {"b" to 1}) gives ("a.b", "1").
    m.second is Map<*, *> -> {
        @Suppress("UNCHECKED_CAST")
        val second = m.second as Map<String, Any>
        flatten(second).mapKeys { m.first + "." + it.key }.toList()
    }
    else -> listOf(Pair(m.first, m.second.toString()))
}

/** Rebuilds nested maps from dot-separated keys. */
fun unflatten(map: Map<String, String>): Map<String, Any> =
        if (map.keys.any { it.contains('.') }) {
            // Keys are grouped by the text before the first dot, so "a.b", "a.c" and "d" give the
            // groups a=[a.b, a.c] and d=[d].
            map.keys.groupBy(keySelector = { it.substringBefore('.') })
                    .mapValues { unpackIfHaveDots(it, map) }
        } else {
            @Suppress("UNCHECKED_CAST")
            map as Map<String, Any>
        }

private fun unpackIfHaveDots(entry: Map.Entry<String, List<String>>, map: Map<String, String>): Any {
    return if (entry.doesNotHaveDotInKey) {
        map[entry.key]!!
    } else {
        // Each key loses its first segment, so "a.b.c" becomes "b.c" at the next level, while the
        // lookup still uses the full original key.
        unflatten(entry.value.associateBy { it.substringAfter('.') }
                .mapValues { map[it.value]!! })
    }
}

fun unflattenMutable(map: Map<String, Any?>): MutableMap<String, Any?> {
    return if (map.keys.none { it.contains('.') }) {
        map.toMutableCopy()
    } else {
        map.keys.groupBy(keySelector = { it.substringBefore('.') })
                .mapValues { mutableUnpackIfHaveDots(it, map) }
                .toMutableCopy()
    }
}

private fun mutableUnpackIfHaveDots(entry: Map.Entry<String, List<String>>, map: Map<String, Any?>): Any? {
    return if (entry.doesNotHaveDotInKey) {
        map[entry.key]
    } else {
        unflattenMutable(entry.value.associateBy { it.substringAfter('.') }
                .mapValues { map[it.value] })
    }
}

/**
 * The HashMap copy can be changed without touching the source map.
 */
fun <K, V> Map<K, V>.toMutableCopy(): HashMap<K, V> = HashMap(this)

// A group whose first key equals the group key holds a plain (undotted) entry.
private val Map.Entry<String, List<String>>.doesNotHaveDotInKey
    get() = key == value.first()
