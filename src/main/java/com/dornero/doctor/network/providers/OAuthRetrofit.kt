/*
 * Builds a Retrofit instance for the SSO base URL whose OkHttp client carries oauthInterceptor, so
 * every request gets the scope, client_id and client_secret query parameters, with Gson conversion
 * and RxJava call adaptation.
 */
package com.dornero.doctor.network.providers

import com.dornero.doctor.common.Provider
import com.dornero.doctor.network.providers.extension.addGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.network.providers.extension.dorneroBaseUrlSso
import com.dornero.doctor.network.providers.extension.okHttpClientWithInterceptors
import retrofit2.Retrofit

object OAuthRetrofit : Provider<Retrofit>({ context ->

    Retrofit.Builder()
        .dorneroBaseUrlSso(context)
        .client(okHttpClientWithInterceptors(context, oauthInterceptor()))
        .addGsonConverterAndRxJavaCallAdapter()
        .build()
})
