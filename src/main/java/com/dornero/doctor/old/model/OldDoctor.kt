/*
 * Models a doctor that Gson reads from JSON, with snake_case keys mapped by SerializedName, and
 * that PaperParcel can parcel. A second constructor builds it from the API DTO. Because every
 * property has a default, it can be created with no arguments. addressesWithSlots narrows the
 * addresses to those advertising slots.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter
import com.dornero.doctor.old.network.dto.doctor.OldDoctorApiDto
import com.google.gson.annotations.SerializedName

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable
import nz.zalrilio.paperparcel.TypeAdapters

@PaperParcel
@TypeAdapters(OldDateTimeTypeAdapter::class)
data class OldDoctor(
        val id: String = "",
        val name: String? = "",
        val surname: String? = "",
        @SerializedName("full_name") val fullName: String? = "",
        val url: String = "",
        val photo: OldPhotoUrl = OldPhotoUrl(),
        val addresses: List<OldAddress> = emptyList(),
        @SerializedName("has_agenda_enabled") val hasAgendaEnabled: Boolean = true,
        val specializations: List<String> = emptyList()
) : PaperParcelable {

    /**
     * Recomputed on each access and keeps only addresses whose links include "slots".
     */
    val addressesWithSlots: List<OldAddress>
        get() = addresses.filter { it.links.contains("slots") }

    /**
     * Copies the DTO field by field, turning each address DTO into an OldAddress; the photo is
     * passed through unchanged.
     */
    constructor(dto: OldDoctorApiDto) : this(
            id = dto.id,
            name = dto.name,
            surname = dto.surname,
            fullName = dto.fullName,
            url = dto.url,
            photo = dto.photo,
            addresses = dto.addresses.map { OldAddress(it) },
            hasAgendaEnabled = dto.hasAgendaEnabled,
            specializations = dto.specializations
    )

    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldDoctor::class.java)
    }
}
