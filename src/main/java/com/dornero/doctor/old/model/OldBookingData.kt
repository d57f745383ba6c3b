/*
 * Bundles a booking with its address and doctor into one value that can be passed between Android
 * components as a Parcelable.
 */
package com.dornero.doctor.old.model

import kotlin.jvm.JvmField
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class OldBookingData(
        val booking: OldBooking,
        val address: OldAddress,
        val doctor: OldDoctor
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldBookingData::class.java)
    }
}
