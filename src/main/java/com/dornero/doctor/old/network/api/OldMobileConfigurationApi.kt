/*
 * Fetches the mobile configuration from a full URL supplied on each call and returns it as an
 * RxJava Observable. The companion builds the Retrofit service with Gson conversion, the RxJava
 * call adapter and an OkHttp client with interceptors, all made from the context the provider
 * receives.
 */
package com.dornero.doctor.old.network.api

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.mobileconfig.OldMobileConfiguration
import com.dornero.doctor.old.network.providers.extension.oldAddGsonConverterAndRxJavaCallAdapter
import com.dornero.doctor.old.network.providers.extension.oldOkHttpClientWithInterceptors

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

import rx.Observable

interface OldMobileConfigurationApi {

    @GET
    fun call(@Url url: String): Observable<OldMobileConfiguration>

    companion object : OldProvider<OldMobileConfigurationApi>({ context ->
        Retrofit.Builder()
            .baseUrl("http://mobile-configuration.example/")
            .client(context.oldOkHttpClientWithInterceptors())
            .oldAddGsonConverterAndRxJavaCallAdapter()
            .build()
            .create(OldMobileConfigurationApi::class.java)
    })
}
