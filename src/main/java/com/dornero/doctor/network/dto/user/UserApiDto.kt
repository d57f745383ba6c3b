/*
 * Carries a user; Gson fills email from the JSON field named username.
 */
package com.dornero.doctor.network.dto.user

import com.google.gson.annotations.SerializedName

class UserApiDto(
    val id: String,
    val name: String,
    @SerializedName("username") val email: String,
    val dorneroProfileUrl: String?
)
