/*
 * Sends GET, POST and DELETE requests to any URL through the Retrofit instance that
 * OldAuthenticatedRetrofit supplies for the given context.
 */
package com.dornero.doctor.old.network.api

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

import rx.Observable

/**
 * Designed to do all API calls using url as param.
 */
interface OldUniversalApi {

    @GET
    fun get(@Url url: String): Observable<Any>

    @POST
    fun post(@Url url: String, @Body body: Map<String, String>): Observable<Response<ResponseBody>>

    @DELETE
    fun delete(@Url url: String): Observable<Response<ResponseBody>>

    companion object : OldProvider<OldUniversalApi>({ context ->
        OldAuthenticatedRetrofit.get(context).create(OldUniversalApi::class.java)
    })
}
