/*
 * Builds a Retrofit instance for the main base URL whose client comes from
 * OkHttpClientWithInterceptors, so each call gets a bearer Authorization header, plus Gson
 * conversion and RxJava call adaptation.
 */
package com.dornero.doctor.network.providers

import com.dornero.doctor.common.Provider
import com.dornero.doctor.network.providers.extension.addGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.network.providers.extension.dorneroBaseUrl
import retrofit2.Retrofit

object AuthenticatedRetrofit : Provider<Retrofit>({ context ->

    Retrofit.Builder()
        .dorneroBaseUrl(context)
        .client(OkHttpClientWithInterceptors.get(context))
        .addGsonConverterAndRxJavaCallAdapter()
        .build()
})
