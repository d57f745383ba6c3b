/*
 * Models a doctor and exposes the addresses and specialization names held in its private
 * "_embedded" object.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.model.OldPhotoUrl
import com.google.gson.annotations.SerializedName

class OldDoctorApiDto(
    val id: String,
    val name: String,
    val surname: String,
    val fullName: String,
    val url: String,
    val photo: OldPhotoUrl,
    @SerializedName("has_agenda_enabled") val hasAgendaEnabled: Boolean,
    @SerializedName("_embedded") private val embedded: OldDoctorEmbeddedApiDto
) {
    /**
     * Recomputed from embedded on every read by unwrapping the list holder.
     */
    val addresses: List<OldAddressApiDto> get() = embedded.addresses.items
    /**
     * Keeps only each specialization's name, in list order.
     */
    val specializations: List<String> get() = embedded.specializations.items.map { it.name }
}
