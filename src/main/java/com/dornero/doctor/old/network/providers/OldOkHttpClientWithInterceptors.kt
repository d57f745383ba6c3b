/*
 * Provides the OkHttpClient behind authenticated Retrofit, adding an interceptor that attaches a
 * bearer token fetched through OldRefreshTokenApi when none is stored.
 */
package com.dornero.doctor.old.network.providers

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.api.oauth.OldRefreshTokenApi
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors
import okhttp3.OkHttpClient

object OldOkHttpClientWithInterceptors : OldProvider<OkHttpClient>({ context ->
    context.oldOkHttpClientWithInterceptors(oldAccessTokenProvidingInterceptor(OldRefreshTokenApi.get(context)))
})
