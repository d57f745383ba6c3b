/*
 * Turns any object into maps by serializing it to JSON and parsing it back, and flattens nested
 * objects into dotted string keys.
 */
package com.dornero.doctor.old.common

import com.marcinmoskala.minions.fromJson
import com.marcinmoskala.minions.toJsonNonNullable
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A null receiver gives an empty map.
 */
fun Any?.oldAsMap(): Map<String, Any> =
        this?.toJsonNonNullable()
                ?.fromJson<HashMap<String, Any>>()
                ?: emptyMap()

fun Any?.oldAsStringMap(): Map<String, String> {
    return this.oldAsMap()
            .flatMap { (key, value) ->
                when (value) {
                    is String -> listOf(key to value)
                    is Int, is Long, is Char, is Double, is Float, is Iterable<*>, is Boolean -> listOf(key to value.toString())
                    is DateTime -> listOf(key to value.oldToStandardString())
                    is LocalDate -> listOf(key to value.oldToStandardString())
                    else -> {
                        // Other values, such as nested maps, are flattened recursively; e.g.
                        // {"a":{"b":"x"}} yields "a.b" to "x".
                        val subResults = value.oldAsStringMap()
                        subResults.map { (k, v) -> "$key.$k" to v }
                    }
                }
            }
            .toMap()
}
