/*
 * Holds a user's id, optional email and optional doctor API base URL; the DTO constructor takes
 * that URL from the doctor link's href, leaving it null when that link is absent.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.network.dto.user.OldUserApiDto
import com.google.gson.annotations.SerializedName

data class OldUserData constructor(
    val id: String,
    val email: String?,
    @SerializedName("doctor_api_base_url") val doctorApiBaseUrl: String? = null
) {
    constructor(dto: OldUserApiDto) :
            this(
                id = dto.id,
                email = dto.email,
                doctorApiBaseUrl = dto.links.doctor?.href
            )

}
