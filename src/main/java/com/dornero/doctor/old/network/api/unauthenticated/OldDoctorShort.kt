/*
 * Wraps a "_links" map; doctorLink reads the "doctor" entry's href and throws NullPointerException
 * when that entry is missing.
 */
package com.dornero.doctor.old.network.api.unauthenticated

import com.dornero.doctor.old.model.OldLink
import com.google.gson.annotations.SerializedName

class OldDoctorShort(
    @SerializedName("_links")
    val links: LinkedHashMap<String, OldLink>
) {

    val doctorLink: String get() = links["doctor"]?.href!!
}
