/*
 * Adapts Joda DateTime to the string-based Gson converter, writing with the given pattern and
 * parsing at most the first 19 input characters.
 */
package com.dornero.doctor.common.parsing.jsonconverters

import com.dornero.doctor.common.parseDateTime
import org.joda.time.DateTime

class DateTimeConverter(val format: String) : StringJsonConverter<DateTime>() {
    override fun toString(o: DateTime): String? {
        return o.toString(format)
    }

    override fun fromString(o: String): DateTime? {
        return o.take(19).parseDateTime(this.format)
    }
}
