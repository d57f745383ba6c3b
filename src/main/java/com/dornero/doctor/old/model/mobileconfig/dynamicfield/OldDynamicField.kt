/*
 * Models the configurable form fields as a closed set of variants: text, select, date and
 * unsupported. Each variant carries a key and a name. Each subclass passes its booking API
 * parameter up as the shared key.
 */
package com.dornero.doctor.old.model.mobileconfig.dynamicfield

import com.google.gson.annotations.SerializedName

/**
 * The private constructor lets only the nested variants below extend this class.
 */
sealed class OldDynamicField private constructor(
    val key: String,
    val name: String
) {

    class Text(
        bookingApiParameter: String,
        name: String
    ) : OldDynamicField(bookingApiParameter, name)

    class Select(
        val options: List<Option>,
        @SerializedName("default_option")
        val defaultValue: Any?,
        bookingApiParameter: String,
        name: String
    ) : OldDynamicField(bookingApiParameter, name) {

        class Option(
            @SerializedName("key")
            val bookingApiValue: String,
            val name: String
        )
    }

    class Date(
        bookingApiParameter: String,
        name: String
    ) : OldDynamicField(bookingApiParameter, name)

    class Unsupported(bookingApiParameter: String, name: String) : OldDynamicField(bookingApiParameter, name)
}
