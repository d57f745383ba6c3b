/*
 * Stores a DateTime in a Parcel as text in the API timestamp pattern and parses it back with its
 * written offset. Because the pattern stops at seconds, milliseconds are lost on the round trip.
 */
package com.dornero.doctor.old.common

import android.os.Parcel
import nz.zalrilio.paperparcel.DefaultAdapter
import nz.zalrilio.paperparcel.TypeAdapter
import org.joda.time.DateTime

@DefaultAdapter
class OldDateTimeTypeAdapter : TypeAdapter<DateTime> {
    override fun writeToParcel(value: DateTime, outParcel: Parcel, flags: Int) {
        outParcel.writeString(value.oldToStandardString())
    }

    override fun readFromParcel(inParcel: Parcel): DateTime {
        return inParcel.readString().oldParseDateTime()
    }
}
