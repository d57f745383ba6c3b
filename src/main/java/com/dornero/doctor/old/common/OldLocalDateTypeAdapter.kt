/*
 * Stores a LocalDate in a Parcel as text in the plain day pattern and parses it back on read.
 */
package com.dornero.doctor.old.common

import android.os.Parcel
import nz.zalrilio.paperparcel.DefaultAdapter
import nz.zalrilio.paperparcel.TypeAdapter
import org.joda.time.LocalDate

@DefaultAdapter
class OldLocalDateTypeAdapter : TypeAdapter<LocalDate> {
    override fun writeToParcel(value: LocalDate, outParcel: Parcel, flags: Int) {
        outParcel.writeString(value.oldToStandardString())
    }

    override fun readFromParcel(inParcel: Parcel): LocalDate {
        return inParcel.readString().oldParseLocalDate()
    }
}
