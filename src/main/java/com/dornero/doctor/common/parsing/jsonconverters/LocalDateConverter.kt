/*
 * Adapts Joda LocalDate to the string-based Gson converter: dates are written with the given
 * pattern and parsed back with that same pattern.
 */
package com.dornero.doctor.common.parsing.jsonconverters

import com.dornero.doctor.common.parseLocalDate
import org.joda.time.LocalDate

class LocalDateConverter(val format: String) : StringJsonConverter<LocalDate>() {
    override fun toString(o: LocalDate): String? {
        return o.toString(format)
    }

    override fun fromString(o: String): LocalDate? {
        return o.parseLocalDate(format)
    }
}
