/*
 * Describes a schedule break running from startTime until till, built directly or from the break
 * DTO, and parcelled with the date-time type adapter.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter
import com.dornero.doctor.old.network.dto.doctor.OldSlotBreakDto
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

import org.joda.time.DateTime

@PaperParcel
@TypeAdapters(OldDateTimeTypeAdapter::class)
data class OldSlotBreak(
    val id: String,
    @SerializedName("start_time") override val startTime: DateTime,
    // Defaults to five minutes after the start
    val till: DateTime = startTime.plusMinutes(5)
) : OldItem {

    /**
     * Maps the DTO's since to startTime and passes till explicitly, so the five-minute default is
     * not used on this path.
     */
    constructor(dto: OldSlotBreakDto) : this(
        id = dto.id,
        startTime = dto.since,
        till = dto.till
    )

    companion object {
        @JvmField
        val CREATOR: PaperParcelable.Creator<OldSlotBreak> =
            PaperParcelable.Creator(OldSlotBreak::class.java)
    }

}
