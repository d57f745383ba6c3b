// Stand-in replacement for the minions library, written from the app's calls (Gson).
package com.marcinmoskala.minions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

var globalGson: Gson = Gson()

/** Null when the text is no valid JSON for T. */
inline fun <reified T : Any> String.fromJson(): T? = try {
    globalGson.fromJson<T>(this, object : TypeToken<T>() {}.type)
} catch (e: JsonSyntaxException) {
    null
}

fun Any.toJsonNonNullable(): String = globalGson.toJson(this)
