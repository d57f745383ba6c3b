/*
 * Lets Gson read and write OldLinks as a JSON object whose keys are strings and whose values are
 * OldLink entries, going through a HashMap in both directions.
 */
package com.dornero.doctor.old.common.parsing.jsonconverters

import com.dornero.doctor.old.model.OldLink
import com.dornero.doctor.old.model.OldLinks
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class OldLinkConverter : JsonSerializer<OldLinks>, JsonDeserializer<OldLinks> {

    override fun serialize(links: OldLinks, typeOfSrc: Type, jsonContext: JsonSerializationContext): JsonElement {
        // Only links.map is written, copied into a HashMap, so each link becomes one key of the
        // JSON object.
        return jsonContext.serialize(HashMap<String, OldLink>(links.map))
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, jsonContext: JsonDeserializationContext): OldLinks? {
        // A JSON null yields a null OldLinks, while anything else is read as HashMap<String,
        // OldLink>. The anonymous TypeToken keeps the generic arguments that erasure would drop.
        return if (json is JsonNull) null
        else OldLinks(jsonContext.deserialize<Map<String, OldLink>>(json, object : TypeToken<HashMap<String, OldLink>>() {

        }.type))
    }
}
