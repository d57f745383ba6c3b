/*
 * Builds a Retrofit instance for the main base URL whose client comes from
 * okHttpClientWithInterceptors with no extra interceptor passed, unlike the authenticated and
 * OAuth variants, so no token or client parameters are added here.
 */
package com.dornero.doctor.network.providers

import com.dornero.doctor.common.Provider
import com.dornero.doctor.network.providers.extension.addGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.network.providers.extension.dorneroBaseUrl
import com.dornero.doctor.network.providers.extension.okHttpClientWithInterceptors
import retrofit2.Retrofit

object UnauthenticatedRetrofit : Provider<Retrofit>({ context ->

    Retrofit.Builder()
        .dorneroBaseUrl(context)
        .client(okHttpClientWithInterceptors(context))
        .addGsonConverterAndRxJavaCallAdapter()
        .build()
})
