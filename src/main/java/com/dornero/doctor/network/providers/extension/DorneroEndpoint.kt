/*
 * Points a Retrofit builder at a base URL taken from string resources, either the main endpoint or
 * the SSO one.
 */
package com.dornero.doctor.network.providers.extension

import android.content.Context
import com.dornero.doctor.R
import retrofit2.Retrofit

fun Retrofit.Builder.dorneroBaseUrl(context: Context) =
        baseUrl(context.getString(R.string.endpoint))

fun Retrofit.Builder.dorneroBaseUrlSso(context: Context) =
        baseUrl(context.getString(R.string.endpoint_sso))
