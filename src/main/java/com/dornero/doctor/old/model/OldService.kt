/*
 * Carries a service's id, name, optional price and duration, and a flag marking the price as a
 * lower bound, built from its API DTO and parcelled through PaperParcel.
 */
package com.dornero.doctor.old.model

import android.content.res.Resources

import com.dornero.doctor.R
import com.dornero.doctor.old.network.dto.doctor.OldServiceApiDto

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class OldService(
    val id: String,

    val name: String,

    val price: Int?,

    val duration: Int?,

    val isPriceFrom: Boolean
) : PaperParcelable {

    constructor(dto: OldServiceApiDto) : this(
        id = dto.id,
        name = dto.name,
        price = dto.price,
        duration = dto.duration,
        isPriceFrom = dto.isPriceFrom
    )

    /**
     * Returns null when price is null; otherwise picks the "from" or exact template by isPriceFrom
     * and replaces the {price} placeholder with the number, so price 50 yields the chosen template
     * with 50 in its place.
     */
    fun getFormattedPrice(r: Resources): String? = price?.let {
        val priceString = if (isPriceFrom) {
            R.string.visit_details_service_price_from
        } else {
            R.string.visit_details_service_price_exact
        }
        r.getString(priceString).replace("{price}", price.toString())
    }

    companion object {
        @JvmField
        val CREATOR: PaperParcelable.Creator<OldService> =
            PaperParcelable.Creator(OldService::class.java)
    }

}
