/*
 * Builds one shared Gson instance and adds it to a Retrofit builder, together with RxJava call
 * adapting. The Gson object handles Joda DateTime and LocalDate with pattern-based converters, and
 * OldLinks and OldDynamicField with their own adapters. Enums go through a lowercase factory.
 * Retrofit then uses this Gson for request and response bodies.
 */
package com.dornero.doctor.old.network.providers.extension

import com.dornero.doctor.old.common.OldLowercaseEnumTypeAdapterFactory
import com.dornero.doctor.old.common.oldFormatApiDateTimePattern
import com.dornero.doctor.old.common.oldFormatDayPattern
import com.dornero.doctor.old.common.parsing.OldDynamicFieldDeserializer
import com.dornero.doctor.old.common.parsing.jsonconverters.OldDateTimeConverter
import com.dornero.doctor.old.common.parsing.jsonconverters.OldLinkConverter
import com.dornero.doctor.old.common.parsing.jsonconverters.OldLocalDateConverter
import com.dornero.doctor.old.model.OldLinks
import com.dornero.doctor.old.model.mobileconfig.dynamicfield.OldDynamicField
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import org.joda.time.LocalDate
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Field names map to snake_case JSON keys, so a property named birthDate reads and writes the key
 * birth_date.
 */
val oldGlobalGson: Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, OldDateTimeConverter(oldFormatApiDateTimePattern))
        .registerTypeAdapter(LocalDate::class.java, OldLocalDateConverter(oldFormatDayPattern))
        .registerTypeAdapter(OldLinks::class.java, OldLinkConverter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapterFactory(OldLowercaseEnumTypeAdapterFactory())
        .registerTypeAdapter(OldDynamicField::class.java, OldDynamicFieldDeserializer())
        .create()

/**
 * Returns the builder so calls can be chained; Retrofit still needs a base URL before build is
 * called.
 */
fun Retrofit.Builder.oldAddGsonConverterAndRxJavaCallAdapter() =
        addConverterFactory(GsonConverterFactory.create(oldGlobalGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
