/*
 * Wraps a single non-null URL string.
 */
package com.dornero.doctor.old.model

data class OldUrlHolder(
    val url: String
)
