/*
 * A chat message with its sender, creation time and text; Gson reads sender from lowercase
 * strings.
 */
package com.dornero.doctor.domain.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class Message(val sender: Sender,
                   val createdAt: DateTime,
                   val content: String) {
    enum class Sender {
        @SerializedName("doctor")
        Doctor,
        @SerializedName("patient")
        Patient
    }
}
