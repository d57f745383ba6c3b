/*
 * Describes one address, with nullable display fields, optional rules for its booking form fields
 * and its links.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.model.OldLink
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.google.gson.annotations.SerializedName

class OldAddressApiDto(
    val id: String,
    val name: String?,
    val cityName: String?,
    val postCode: String?,
    val street: String?,
    val bookingDynamicFields: OldListWrapper<OldBookingFieldApiDto>?,
    @SerializedName("_links") val links: LinkedHashMap<String, OldLink>
)
