/*
 * Declares the Retrofit endpoint that exchanges an email and password for OAuth tokens, which
 * arrive as OldAuthApiDto. The companion builds the service from the OAuth Retrofit instance for a
 * given context.
 */
package com.dornero.doctor.old.network.api.oauth

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.dornero.doctor.old.network.providers.OldOAuthRetrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface OldLoginApi {

    /**
     * Sends username and password as a form-encoded body, while grant_type=password stays fixed in
     * the URL query. The leading slash makes the path resolve from the host root rather than from
     * any base URL path.
     */
    @FormUrlEncoded
    @POST("/oauth/v2/token?grant_type=password")
    fun loginWithPassword(@Field("username") email: String, @Field("password") password: String): Observable<OldAuthApiDto>

    /**
     * The provider lambda turns a context into an implementation created by OldOAuthRetrofit.
     */
    companion object : OldProvider<OldLoginApi>({ context -> OldOAuthRetrofit.get(context).create(OldLoginApi::class.java) })
}
