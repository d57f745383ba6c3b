/*
 * Defines OkHttp interceptors that each rebuild the outgoing request and pass it on with
 * chain.proceed: one adds app metadata headers, one appends OAuth client query parameters, one
 * attaches a bearer token, and one configures logging. The token interceptor reads the saved login
 * record from Pref and uses its access token while expiresAt is still in the future. Otherwise it
 * blocks on LoginApi to exchange the stored refresh token, and saves the returned LoginData and
 * the current time back into Pref before the request continues.
 */
package com.dornero.doctor.network.providers

import android.content.Context
import android.content.SharedPreferences
import com.dornero.doctor.domain.model.LoginData
import com.dornero.doctor.network.api.oauth.LoginApi
import com.dornero.doctor.presentation.Pref
import com.marcinmoskala.minions.getAppVersion
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

fun applicationMetadataInterceptor(context: Context): Interceptor =
    object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestWithHeaders = getRequestWithHeaders(context, chain)
            return chain.proceed(requestWithHeaders)
        }
    }

/**
 * Requests are immutable, so newBuilder makes a copy; addHeader appends rather than replaces, so
 * any Accept header already present stays alongside this one.
 */
private fun getRequestWithHeaders(context: Context, chain: Interceptor.Chain): Request {
    return chain.request().newBuilder()
        .addHeader("User-Agent", "Android")
        .addHeader("X-App-Version", context.getAppVersion())
        .addHeader("Accept", "application/vnd.dornero.v2+json")
        .build()
}

fun oauthInterceptor(): Interceptor =
    object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val urlWithParams = getInterceptorHttpUrlWithParams(chain)
            val authedRequest = getChainRequest(chain, urlWithParams)
            return chain.proceed(authedRequest)
        }
    }

/**
 * Keeps the request's existing path and query and appends scope, client_id and client_secret, so
 * every call through this interceptor carries the client credentials.
 */
internal fun getInterceptorHttpUrlWithParams(chain: Interceptor.Chain): HttpUrl {
    return chain.request().url().newBuilder()
        .addQueryParameter("scope", "client")
        .addQueryParameter("client_id", "YOUR_CLIENT_ID")
        .addQueryParameter("client_secret", "YOUR_CLIENT_SECRET")
        .build()
}

internal fun getChainRequest(chain: Interceptor.Chain, urlWithParams: HttpUrl): Request =
    chain.request().newBuilder().url(urlWithParams).build()

fun accessTokenProvidingInterceptor(preferences: SharedPreferences, loginApi: LoginApi): Interceptor =
    object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The Elvis operator triggers a refresh only when no unexpired access token is saved.
            val accessToken = getAccessToken(preferences) ?: refreshToken(loginApi, preferences)
            return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "bearer $accessToken").build())
        }
    }

fun getAccessToken(preferences: SharedPreferences): String? {

    return Pref.savedLoginDataRecord
        ?.takeIf { it.expiresAt.isAfterNow }
        ?.accessToken
}

private fun refreshToken(loginApi: LoginApi, preferences: SharedPreferences): String? {
    val currentToken = Pref.savedLoginDataRecord?.refreshToken

    return currentToken?.let { token ->
        val authInfo = loginApi.refreshToken(token).toBlocking().first()
        updateTokens(authInfo, preferences)

        authInfo.accessToken
    }
}

private fun updateTokens(authInfo: LoginData, preferences: SharedPreferences) {
    Pref.savedLoginDataRecord = authInfo
    Pref.savedLoginTime = System.currentTimeMillis()
}

fun loggingInterceptor() =
    HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }
