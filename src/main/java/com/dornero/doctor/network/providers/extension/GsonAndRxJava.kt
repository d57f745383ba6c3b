/*
 * Registers body converters and the RxJava call adapter on a Retrofit builder.
 */
package com.dornero.doctor.network.providers.extension

import com.marcinmoskala.minions.globalGson
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit asks converters in the order they were added, and Gson accepts any type, so scalars
 * must come first to handle String and primitive bodies.
 */
fun Retrofit.Builder.addGsonConverterAndRxJavaCallAdapter() =
        addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(globalGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
