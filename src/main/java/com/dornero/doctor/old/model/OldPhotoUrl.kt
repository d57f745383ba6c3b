/*
 * Holds a photo's small and big URLs plus its average colour, each optional and null by default,
 * read from snake_case JSON keys through Gson and exposing a PaperParcel creator.
 */
package com.dornero.doctor.old.model

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class OldPhotoUrl constructor(
    @SerializedName("small_url") val smallUrl: String? = null,
    @SerializedName("big_url") val bigUrl: String? = null,
    @SerializedName("average_color") val averageColor: String? = null
) {

    companion object {
        @JvmField
        val CREATOR: PaperParcelable.Creator<OldPhotoUrl> =
            PaperParcelable.Creator(OldPhotoUrl::class.java)
    }

}
