/*
 * Lets PaperParcel store Joda LocalDate values in a Parcel as strings, so toStandardString and
 * parseLocalDate must keep the same format.
 */
package com.dornero.doctor.common

import android.os.Parcel
import nz.zalrilio.paperparcel.DefaultAdapter
import nz.zalrilio.paperparcel.TypeAdapter
import org.joda.time.LocalDate

@DefaultAdapter
class LocalDateTypeAdapter : TypeAdapter<LocalDate> {
    override fun writeToParcel(value: LocalDate, outParcel: Parcel, flags: Int) {
        outParcel.writeString(value.toStandardString())
    }

    override fun readFromParcel(inParcel: Parcel): LocalDate {
        return inParcel.readString().parseLocalDate()
    }
}
