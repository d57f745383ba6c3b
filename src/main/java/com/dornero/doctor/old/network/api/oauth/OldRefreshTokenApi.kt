/*
 * Declares the endpoint that trades a refresh token for a new OldAuthApiDto through the OAuth
 * Retrofit instance.
 */
package com.dornero.doctor.old.network.api.oauth

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.dornero.doctor.old.network.providers.OldOAuthRetrofit
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface OldRefreshTokenApi {
    /**
     * Returns a plain Retrofit Call, so no request is sent until the caller runs execute or
     * enqueue.
     */
    @GET("/oauth/v2/token?grant_type=refresh_token")
    fun refreshToken(@Query("refresh_token") refreshToken: String): Call<OldAuthApiDto>

    companion object : OldProvider<OldRefreshTokenApi>({ context -> OldOAuthRetrofit.get(context).create(OldRefreshTokenApi::class.java) })
}
