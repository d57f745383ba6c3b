/*
 * Slot break with Joda DateTime bounds since and till, and links that Gson reads from the JSON
 * _links object, keyed by name.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.model.OldLink
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap
import org.joda.time.DateTime

class OldSlotBreakDto(val id: String, val since: DateTime, val till: DateTime, @SerializedName("_links") val links: LinkedHashMap<String, OldLink>)
