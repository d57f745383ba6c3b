/*
 * Builds the Retrofit for calls made without a login: it has the same base URL and converter setup
 * as the other providers, but passes no extra interceptor.
 */
package com.dornero.doctor.old.network.providers

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldDorneroBaseUrl
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors
import retrofit2.Retrofit

object OldUnauthenticatedRetrofit : OldProvider<Retrofit>({ context ->
    Retrofit.Builder()
            .oldDorneroBaseUrl(context)
            .client(context.oldOkHttpClientWithInterceptors())
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
})
