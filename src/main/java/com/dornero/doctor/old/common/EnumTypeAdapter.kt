/*
 * Lets Gson read enums without regard to case: the factory builds one adapter per enum type,
 * mapping lower-cased strings to constants and writing constants upper-cased.
 */
package com.dornero.doctor.old.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

private class EnumTypeAdapter<T : Any>(
        val lowercaseToConstant: Map<String, T>
) : TypeAdapter<T>() {

    override fun read(reader: JsonReader): T? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            // "Active", "ACTIVE" and "active" all look up the key "active"; a string with no
            // matching constant gives null rather than an error.
            lowercaseToConstant[reader.nextString().lowercase()]
        }
    }

    override fun write(out: JsonWriter, value: T?) {
        if (value == null) {
            out.nullValue()
        } else {
            // The upper-cased toString() lowers back to the same key on read, so written values
            // read back to their constants.
            out.value(value.toString().uppercase())
        }
    }
}

class OldLowercaseEnumTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<Any>
        // Returning null tells Gson this factory does not handle the type, so other adapters are
        // tried.
        if (!rawType.isEnum) return null
        // Keyed the way read looks a string up: the constant's toString() in lower case.
        val constants = rawType.enumConstants.associateBy { it.toString().lowercase() }
        return EnumTypeAdapter(constants) as TypeAdapter<T>
    }
}
