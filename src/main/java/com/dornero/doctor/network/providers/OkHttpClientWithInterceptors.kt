/*
 * Supplies the OkHttp client for authenticated calls, adding accessTokenProvidingInterceptor built
 * from the app's preferences and the LoginApi obtained for the same context.
 */
package com.dornero.doctor.network.providers

import com.dornero.doctor.common.Provider
import com.dornero.doctor.network.api.oauth.LoginApi
import com.dornero.doctor.network.providers.extension.okHttpClientWithInterceptors
import com.marcinmoskala.minions.getPreferences
import okhttp3.OkHttpClient

object OkHttpClientWithInterceptors : Provider<OkHttpClient>({ context ->
    okHttpClientWithInterceptors(context, accessTokenProvidingInterceptor(context.getPreferences(), LoginApi[context]))
})
