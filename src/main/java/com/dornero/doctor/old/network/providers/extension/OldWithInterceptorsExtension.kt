/*
 * Creates an OkHttp client with 60-second connect and read timeouts and a fixed interceptor order:
 * the caller's interceptors first, then logging, then application metadata.
 */
package com.dornero.doctor.old.network.providers.extension

import android.content.Context
import com.dornero.doctor.old.network.providers.oldApplicationMetadataInterceptor
import com.dornero.doctor.old.network.providers.oldLoggingInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun Context.oldOkHttpClientWithInterceptors(vararg interceptors: Interceptor): OkHttpClient =
        OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .oldAddExtraInterceptors(this, interceptors)
                .build()

/**
 * Application interceptors run in insertion order, so logging sees each request after the caller's
 * interceptors and before the metadata interceptor.
 */
private fun OkHttpClient.Builder.oldAddExtraInterceptors(context: Context, interceptors: Array<out Interceptor>): OkHttpClient.Builder =
        apply {
            this.interceptors().addAll(interceptors)
            this.addInterceptor(oldLoggingInterceptor())
            this.addInterceptor(oldApplicationMetadataInterceptor(context))
        }
