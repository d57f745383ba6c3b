/*
 * Small shared helpers; nullIfEmpty maps both null and "" to null, and emptyIfNull maps null to an
 * empty list.
 */
package com.dornero.doctor.common

import android.content.Context
import com.dornero.doctor.R
import retrofit2.Retrofit

val alphaFilter = 0xFFFFFF
fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this


/**
 * Reads the current_language resource, so the result follows the resource qualifiers of the active
 * configuration.
 */
fun Context.getLanguage(): String = getString(R.string.current_language)
fun <T> List<T>?.emptyIfNull(): List<T> = this ?: emptyList()
private inline fun <reified T> Retrofit.create(): T = create(T::class.java)!!
