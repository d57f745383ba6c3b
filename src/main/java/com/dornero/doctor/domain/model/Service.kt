/*
 * Holds a bookable service with an optional price and duration, and can be parceled. It is built
 * directly or from ServiceApiDto, whose priceFrom becomes isPriceFrom.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.network.dto.doctor.ServiceApiDto
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class Service(
    val id: Int,
    val name: String,
    val price: Double?,
    val duration: Int?,
    val isPriceFrom: Boolean?
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(Service::class.java)
    }

    constructor(dto: ServiceApiDto) : this(
        dto.id,
        dto.name,
        dto.price,
        dto.duration,
        dto.priceFrom
    )
}
