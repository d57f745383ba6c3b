/*
 * Converts Joda DateTime values to and from JSON strings with one fixed pattern; the base class
 * handles JSON null and empty strings.
 */
package com.dornero.doctor.old.common.parsing.jsonconverters

import com.dornero.doctor.old.common.oldParseDateTime
import org.joda.time.DateTime

internal class OldDateTimeConverter(val format: String) : OldStringJsonConverter<DateTime>() {

    override fun toString(o: DateTime): String? {
        return o.toString(format)
    }

    override fun fromString(o: String): DateTime? {
        return o.oldParseDateTime(format)
    }
}
