/*
 * Parcelable supertype of bookings, slots and slot breaks, each with a start time.
 */
package com.dornero.doctor.old.model

import nz.zalrilio.paperparcel.PaperParcelable

import org.joda.time.DateTime

interface OldItem : PaperParcelable {
    val startTime: DateTime
}
