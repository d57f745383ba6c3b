/*
 * Points a Retrofit builder at the base URL read from the oldEndpoint string resource.
 */
package com.dornero.doctor.old.network.providers.extension

import android.content.Context
import com.dornero.doctor.R
import retrofit2.Retrofit

fun Retrofit.Builder.oldDorneroBaseUrl(context: Context): Retrofit.Builder =
        this.baseUrl(context.getString(R.string.oldEndpoint))
