/*
 * Holds an error response's message and its lists of error strings per key, both defaulting to
 * empty.
 */
package com.dornero.doctor.old.common

internal data class ErrorBody(
    val message: String = "",
    val errors: Map<String, List<String>> = emptyMap()
)
