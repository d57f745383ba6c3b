/*
 * Holds an error message and lists of messages keyed by name, both empty by default.
 */
package com.dornero.doctor.common

internal data class ErrorBody(
        val message: String = "",
        val errors: Map<String, List<String>> = emptyMap())
