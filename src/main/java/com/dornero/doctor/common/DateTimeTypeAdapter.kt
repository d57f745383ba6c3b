/*
 * A PaperParcel adapter that stores a DateTime as text in the API pattern. The pattern has no
 * milliseconds or zone, so a value is read back at whole seconds in the default zone.
 */
package com.dornero.doctor.common

import android.os.Parcel
import nz.zalrilio.paperparcel.DefaultAdapter
import nz.zalrilio.paperparcel.TypeAdapter
import org.joda.time.DateTime

@DefaultAdapter
class DateTimeTypeAdapter : TypeAdapter<DateTime> {

    override fun writeToParcel(value: DateTime, outParcel: Parcel, flags: Int) {
        outParcel.writeString(value.toStandardString())
    }

    override fun readFromParcel(inParcel: Parcel): DateTime = inParcel.readString().parseDateTime()
}
