/*
 * Converts Joda LocalDate values to and from JSON strings with one fixed pattern; the base class
 * handles JSON null and empty strings.
 */
package com.dornero.doctor.old.common.parsing.jsonconverters

import com.dornero.doctor.old.common.oldParseLocalDate
import org.joda.time.LocalDate

internal class OldLocalDateConverter(val format: String) : OldStringJsonConverter<LocalDate>() {

    override fun toString(o: LocalDate): String? {
        return o.toString(format)
    }

    override fun fromString(o: String): LocalDate? {
        return o.oldParseLocalDate(format)
    }
}
