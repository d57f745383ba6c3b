/*
 * Builds an OkHttpClient with 60-second connect and read timeouts, the caller's interceptors, then
 * a logging interceptor and an application metadata interceptor.
 */
package com.dornero.doctor.network.providers.extension

import android.content.Context
import com.dornero.doctor.network.providers.applicationMetadataInterceptor
import com.dornero.doctor.network.providers.loggingInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun okHttpClientWithInterceptors(
        context: Context,
        vararg interceptors: Interceptor
): OkHttpClient {
    return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addExtraInterceptors(context, interceptors)
            .build()
}

private fun OkHttpClient.Builder.addExtraInterceptors(
        context: Context,
        interceptors: Array<out Interceptor>
): OkHttpClient.Builder = apply {
    // OkHttp runs application interceptors in list order, so the caller's interceptors run before
    // the two added below; an empty vararg adds nothing.
    this.interceptors().addAll(interceptors.asList())
    // Logging is added before the metadata interceptor, so it runs first on each request.
    addInterceptor(loggingInterceptor())
    addInterceptor(applicationMetadataInterceptor(context))
}
