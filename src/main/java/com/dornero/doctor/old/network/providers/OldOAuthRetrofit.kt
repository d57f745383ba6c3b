/*
 * Builds the Retrofit used for OAuth calls: the same base URL and converter setup as the other
 * providers, but its client gets oldOauthInterceptor, so every request carries the scope and
 * client credential query parameters.
 */
package com.dornero.doctor.old.network.providers

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldDorneroBaseUrl
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors
import retrofit2.Retrofit

object OldOAuthRetrofit : OldProvider<Retrofit>({ context ->
    Retrofit.Builder()
            .oldDorneroBaseUrl(context)
            .client(context.oldOkHttpClientWithInterceptors(oldOauthInterceptor()))
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
})
