package com.dornero.doctor.old.network.api.oauth

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.dornero.doctor.old.network.providers.OldOAuthRetrofit
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface OldLoginApi {

    @GET("/oauth/v2/token?grant_type=password")
    fun loginWithPassword(@Query("username") email: String, @Query("password") password: String): Observable<OldAuthApiDto>

    companion object : OldProvider<OldLoginApi>({ context -> OldOAuthRetrofit.get(context).create(OldLoginApi::class.java) })
}
