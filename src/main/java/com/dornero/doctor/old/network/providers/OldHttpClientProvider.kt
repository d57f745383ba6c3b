/*
 * Defines OkHttp interceptors and the logging interceptor that the Retrofit providers plug into
 * their clients. Each interceptor rebuilds the chain's current request and proceeds with the copy.
 * One adds app metadata headers, one appends OAuth client query parameters, and one attaches a
 * bearer token. The token interceptor reads the access token from OldUserRepository and refreshes
 * it through OldRefreshTokenApi when none is stored. The repository's stored tokens are the only
 * state shared between calls.
 */
package com.dornero.doctor.old.network.providers

import android.content.Context
import com.dornero.doctor.old.network.OldUserRepository
import com.dornero.doctor.old.network.api.oauth.OldRefreshTokenApi
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.marcinmoskala.minions.getAppVersion
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

fun oldApplicationMetadataInterceptor(context: Context): Interceptor = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(getRequestWithHeaders(context, chain))
    }
}

/**
 * addHeader appends, so any value the request already has for these headers is kept alongside the
 * new one.
 */
private fun getRequestWithHeaders(context: Context, chain: Interceptor.Chain): Request {
    return chain.request().newBuilder()
            .addHeader("User-Agent", "Android")
            .addHeader("X-App-Version", context.getAppVersion())
            .addHeader("Accept", "application/vnd.dornero.v2+json")
            .build()
}

fun oldOauthInterceptor(): Interceptor = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val httpUrlWithParams = getInterceptorHttpUrlWithParams(chain)
        val authedRequest = getChainRequest(chain, httpUrlWithParams)
        return chain.proceed(authedRequest)
    }
}

/**
 * Copies the request URL and adds scope, client_id and client_secret query parameters after any
 * existing ones.
 */
internal fun getInterceptorHttpUrlWithParams(chain: Interceptor.Chain) =
        chain.request().url().newBuilder()
                .addQueryParameter("scope", "client")
                .addQueryParameter("client_id", "YOUR_CLIENT_ID")
                .addQueryParameter("client_secret", "YOUR_CLIENT_SECRET").build()

/**
 * Swaps only the URL and keeps the method, headers and body of the original request.
 */
internal fun getChainRequest(chain: Interceptor.Chain, httpUrlWithParams: HttpUrl) =
        chain.request().newBuilder().url(httpUrlWithParams).build()

fun oldAccessTokenProvidingInterceptor(refreshTokenApi: OldRefreshTokenApi): Interceptor = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val repo = OldUserRepository()
        // A new repository is made for each request, and a refresh happens only when no access
        // token is stored; the response status is not checked here.
        val token = repo.getAccessToken() ?: refreshToken(refreshTokenApi, repo)
        val authedRequest = chain.request().newBuilder().addHeader("Authorization", "Bearer " + token).build()
        return chain.proceed(authedRequest)
    }
}

private fun refreshToken(refreshTokenApi: OldRefreshTokenApi, repo: OldUserRepository): String? {
    // The refresh runs synchronously on the interceptor's thread; body() is null for a non-success
    // response, and the resulting IOException surfaces as this request's failure.
    val authInfo: OldAuthApiDto = refreshTokenApi.refreshToken(repo.getRefreshToken()).execute().body()
            ?: throw IOException("The token refresh was refused")
    // Saving the new tokens before returning lets later requests read them from the repository
    // instead of refreshing again.
    repo.updateTokens(authInfo)
    return authInfo.accessToken
}

fun oldLoggingInterceptor(): HttpLoggingInterceptor {
    val interceptor = HttpLoggingInterceptor()
    interceptor.setLevel(HttpLoggingInterceptor.Level.NONE) // Level.HEADERS for easier tracing, Level.BODY for detailed
    return interceptor
}
