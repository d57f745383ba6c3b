/*
 * Logs in in two steps: an OAuth password or refresh-token grant on the SSO server, then an
 * exchange of that access token at the agenda API for an agenda token. Both public methods share
 * toAgendaToken, which flatMaps the SSO result into the exchange call. The agenda token and its
 * expiry are combined with the SSO refresh token into LoginData. The companion wires the SSO
 * interface to the OAuth Retrofit and the exchange interface to the unauthenticated one.
 */
package com.dornero.doctor.network.api.oauth

import android.content.Context
import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.LoginData
import com.dornero.doctor.network.providers.OAuthRetrofit
import com.dornero.doctor.network.providers.UnauthenticatedRetrofit
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

class LoginApi(val ssoApi: SsoApi, val api: Api) {

    fun loginWithPassword(email: String, password: String): Observable<LoginData> {
        return ssoApi.loginWithPassword(email, password)
            .toAgendaToken()
    }

    fun refreshToken(refreshToken: String): Observable<LoginData> {
        return ssoApi.refreshToken(refreshToken)
            .toAgendaToken()
    }

    private fun Observable<SsoAuthApiDto>.toAgendaToken() = flatMap { ssoToken ->
        getAgendaToken(ssoToken)
    }

    private fun getAgendaToken(ssoToken: SsoAuthApiDto) =
        api.toAgendaToken(TokenDto(ssoToken.accessToken)).map {
            // The refresh token comes from the SSO response, not the agenda one, so a later
            // refreshToken call goes back to the SSO server.
            LoginData(it.token, it.expiresAt, ssoToken.refreshToken)
        }

    interface SsoApi {

        @FormUrlEncoded
        @POST("/oauth/v2/token?grant_type=password")
        fun loginWithPassword(@Field("username") email: String, @Field("password") password: String): Observable<SsoAuthApiDto>

        @GET("/oauth/v2/token?grant_type=refresh_token")
        fun refreshToken(@Query("refresh_token") refreshToken: String): Observable<SsoAuthApiDto>
    }

    interface Api {

        @POST("/api/account/loginmobile")
        fun toAgendaToken(@Body body: TokenDto): Observable<AgendaAuthApiDto>
    }

    data class SsoAuthApiDto(@SerializedName("access_token") val accessToken: String,
                             @SerializedName("expires_in") val accessTokenExpiryTimeInSeconds: Long,
                             @SerializedName("refresh_token") val refreshToken: String)

    data class AgendaAuthApiDto(val token: String, val expiresAt: DateTime)

    data class TokenDto(val token: String)

    companion object : Provider<LoginApi>({ context: Context ->
        val ssoApi = OAuthRetrofit.get(context).create(SsoApi::class.java)!!
        val api = UnauthenticatedRetrofit.get(context).create(Api::class.java)!!
        LoginApi(ssoApi, api)
    })
}
