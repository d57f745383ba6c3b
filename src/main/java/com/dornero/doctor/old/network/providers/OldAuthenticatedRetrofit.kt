package com.dornero.doctor.old.network.providers

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldDorneroBaseUrl
import retrofit2.Retrofit

/**
 * Builds the Retrofit used for authorized calls: base URL set by oldDorneroBaseUrl, HTTP client
 * taken from the OldOkHttpClientWithInterceptors provider so requests carry a bearer token, plus
 * oldAddGsonConverterAndRxJavaCallAdapter.
 */
object OldAuthenticatedRetrofit : OldProvider<Retrofit>({
    Retrofit.Builder()
            .oldDorneroBaseUrl(it)
            .client(OldOkHttpClientWithInterceptors.get(it))
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
})
