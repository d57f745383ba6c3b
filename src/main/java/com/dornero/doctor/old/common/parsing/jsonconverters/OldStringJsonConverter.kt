/*
 * Base for Gson adapters that store a value as a single JSON string. Subclasses supply toString
 * and fromString, and this class wraps them as serializer and deserializer.
 */
package com.dornero.doctor.old.common.parsing.jsonconverters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal abstract class OldStringJsonConverter<T> : JsonSerializer<T>, JsonDeserializer<T> {

    override fun serialize(o: T, typeOfSrc: Type, jsonContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(toString(o))
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, jsonContext: JsonDeserializationContext): T? {
        // A JSON null and an empty string both read as null without reaching fromString, so
        // subclasses only ever parse non-empty text.
        return if (json.isJsonNull || json.asString.isEmpty()) null else fromString(json.asString)
    }

    abstract fun toString(o: T): String?

    abstract fun fromString(o: String): T?
}
