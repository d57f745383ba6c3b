/*
 * Specialization with id and name, whose links Gson fills from the JSON _links object as an
 * insertion-ordered map of OldLink.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.model.OldLink
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

class OldSpecializationApiDto(val id: String, val name: String, @SerializedName("_links") val links: LinkedHashMap<String, OldLink>)
