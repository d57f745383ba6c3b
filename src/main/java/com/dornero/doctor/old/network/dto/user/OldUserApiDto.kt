/*
 * User from the API, where names and email may be null and links come from the JSON _links key.
 */
package com.dornero.doctor.old.network.dto.user

import com.google.gson.annotations.SerializedName

class OldUserApiDto(val id: String, val name: String?, val surname: String?, val email: String?, @SerializedName("_links") val links: OldUserLinks)
