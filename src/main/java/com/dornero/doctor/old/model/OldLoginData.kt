/*
 * Holds a doctor's access and refresh tokens with their expiry times in milliseconds, and can be
 * built from an auth DTO; SerializedName maps each field to its snake_case key when Gson reads or
 * writes it.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.google.gson.annotations.SerializedName

data class OldLoginData(
        @SerializedName("doctor_id")
        val doctorId: String,
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("access_token_expiry_time_in_millis")
        val accessTokenExpiryTimeInMillis: Long,
        @SerializedName("refresh_token")
        val refreshToken: String,
        @SerializedName("refresh_token_expiry_time_in_millis")
        val refreshTokenExpiryTimeInMillis: Long) {

    /**
     * The DTO gives the access expiry in seconds, so it is multiplied by 1000 (3600 becomes
     * 3600000); it has no refresh expiry, so the caller passes one or gets the default.
     */
    constructor(
            doctorId: String,
            authApiDto: OldAuthApiDto,
            // 14 days
            refreshTokenExpiryTimeInMillis: Long = 1209600000L
    ) : this(
            doctorId,
            authApiDto.accessToken,
            authApiDto.accessTokenExpiryTimeInSeconds * 1000,
            authApiDto.refreshToken,
            refreshTokenExpiryTimeInMillis)
}
