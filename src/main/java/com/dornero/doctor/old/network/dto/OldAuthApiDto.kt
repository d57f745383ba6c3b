/*
 * Holds an access token, its lifetime in seconds and a refresh token, read by Gson from snake_case
 * JSON keys.
 */
package com.dornero.doctor.old.network.dto

import com.google.gson.annotations.SerializedName

data class OldAuthApiDto(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val accessTokenExpiryTimeInSeconds: Long,
    @SerializedName("refresh_token") val refreshToken: String
)
