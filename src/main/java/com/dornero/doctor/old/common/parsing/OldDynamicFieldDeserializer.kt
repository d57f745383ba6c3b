/*
 * Picks the OldDynamicField subclass from the JSON "type" field and has Gson deserialize into it,
 * falling back to Unsupported for unknown types.
 */
package com.dornero.doctor.old.common.parsing

import com.dornero.doctor.old.model.mobileconfig.dynamicfield.OldDynamicField
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class OldDynamicFieldDeserializer : JsonDeserializer<OldDynamicField> {

    override fun deserialize(json: JsonElement, typeOfT: Type, jsonContext: JsonDeserializationContext): OldDynamicField {
        val baseName = OldDynamicField::class.java.name
        val type = json.asJsonObject["type"].asString
        // For example, type "text" becomes OldDynamicField$Text, the binary name of a nested
        // class.
        val name = baseName + "$" + type.capitalize()
        val clazz = dynamicFieldClassForName(name)
        return jsonContext.deserialize<OldDynamicField>(json, clazz)
    }

    private fun dynamicFieldClassForName(name: String) = try {
        // Class.forName needs that binary name with "$", not a dot.
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        OldDynamicField.Unsupported::class.java
    }
}
