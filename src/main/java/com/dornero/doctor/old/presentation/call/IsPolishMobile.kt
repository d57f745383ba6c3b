/*
 * Checks a phone number against fixed Polish mobile prefixes.
 */
package com.dornero.doctor.old.presentation.call

import kotlin.text.Regex

fun isPolishMobile(number: String): Boolean {
    // Separators are stripped first, so "+48 501-234-567" matches.
    val n = number.filter { it in '0'..'9' || it == '+' }
    // "48501234567" fails here, because "48" is not in the prefix list and only "+48" is optional.
    return Regex("^(\\+48)?(50|51|53|57|60|66|69|72|73|78|79|88|45)[0-9]{7}\$").matches(n)
}
