/*
 * Base for Gson adapters that store a value as one JSON string. serialize wraps the subclass's
 * toString result in a JsonPrimitive, and deserialize hands the element's string to fromString.
 */
package com.dornero.doctor.common.parsing.jsonconverters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

abstract class StringJsonConverter<T> : JsonSerializer<T>, JsonDeserializer<T> {
    override fun serialize(o: T, typeOfSrc: Type, jsonContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(toString(o))
    }

    abstract fun toString(o: T): String?

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, jsonContext: JsonDeserializationContext): T? {
        // JSON null and the empty string both give null here, so fromString never sees an empty
        // input.
        return if (json.isJsonNull || json.asString.length == 0) {
            null
        } else {
            fromString(json.asString)
        }
    }

    abstract fun fromString(o: String): T?
}
