/*
 * Parcelable wrapper around a name-to-link map, empty by default; the @JvmField CREATOR is the
 * static field Android's Parcelable mechanism reads to rebuild it.
 */
package com.dornero.doctor.old.model

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
class OldLinks(
        val map: Map<String, OldLink> = emptyMap())
    : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldLinks::class.java)
    }
}
