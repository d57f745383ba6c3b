/*
 * Parcelable contract for entries exposing a start time and schedule.
 */
package com.dornero.doctor.domain.model

import nz.zalrilio.paperparcel.PaperParcelable

import org.joda.time.DateTime

interface Item: PaperParcelable {
    val start: DateTime

    val schedule: Schedule
}
