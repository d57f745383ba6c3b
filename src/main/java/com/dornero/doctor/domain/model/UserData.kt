/*
 * Holds a user's id, name, email and profile URL, and is built directly or from UserApiDto. Gson
 * reads email from the JSON key username.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.network.dto.user.UserApiDto
import com.google.gson.annotations.SerializedName

class UserData(
    val id: String,
    val name: String?,
    @SerializedName("username")
    val email: String?,
    val dorneroProfileUrl: String? = null
) {
    constructor(dto: UserApiDto) : this(
        dto.id,
        dto.name,
        dto.email,
        dto.dorneroProfileUrl
    )

    /**
     * Same value as dorneroProfileUrl.
     */
    val photoUrl: String?
        get() = dorneroProfileUrl
}
