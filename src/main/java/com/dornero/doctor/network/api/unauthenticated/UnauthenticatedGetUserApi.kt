/*
 * Fetches the user profile through the unauthenticated Retrofit instance, passing the access token
 * by hand in the Authorization header. The companion wraps the generated Api in an anonymous
 * implementation that converts the response into UserData.
 */
package com.dornero.doctor.network.api.unauthenticated

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.UserData
import com.dornero.doctor.network.dto.user.UserApiDto
import com.dornero.doctor.network.providers.UnauthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Header
import rx.Observable

interface UnauthenticatedGetUserApi {

    fun call(accessToken: String): Observable<UserData>

    interface Api {
        @GET("profile")
        fun callImpl(@Header("Authorization") tokenWithBearerPrefix: String): Observable<UserApiDto>
    }

    companion object : Provider<UnauthenticatedGetUserApi>({ context ->
        UnauthenticatedRetrofit.get(context).create(Api::class.java).let { api ->
            object : UnauthenticatedGetUserApi {
                // The token is sent with a lowercase "bearer " prefix, and each emitted UserApiDto
                // goes to the UserData constructor.
                override fun call(accessToken: String) =
                        api.callImpl("bearer $accessToken")
                                .map(::UserData)
            }
        }
    })
}
