/*
 * Fetches the currently authenticated user from v3/users/me and converts the response DTO into
 * OldUserData. The companion builds the Retrofit proxy from OldUnauthenticatedRetrofit.get(it). It
 * returns an anonymous implementation whose call adds the Bearer prefix.
 */
package com.dornero.doctor.old.network.api.unauthenticated

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldUserData
import com.dornero.doctor.old.network.dto.user.OldUserApiDto
import com.dornero.doctor.old.network.providers.OldUnauthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Header
import rx.Observable

interface OldUnauthenticatedGetUserApi {

    fun call(accessToken: String): Observable<OldUserData>

    companion object : OldProvider<OldUnauthenticatedGetUserApi>({
        val api = OldUnauthenticatedRetrofit.get(it).create(Api::class.java)

        object : OldUnauthenticatedGetUserApi {
            override fun call(accessToken: String): Observable<OldUserData> {
                return api.callImpl("Bearer $accessToken").map(::OldUserData)
            }
        }
    })

    interface Api {
        // The path names no user, so the token alone selects which user is returned.
        @GET("v3/users/me")
        fun callImpl(@Header("Authorization") tokenWithBearerPrefix: String): Observable<OldUserApiDto>
    }
}
