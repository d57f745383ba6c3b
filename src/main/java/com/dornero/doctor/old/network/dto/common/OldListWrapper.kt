/*
 * Generic holder for a JSON array that arrives under an "_items" key.
 */
package com.dornero.doctor.old.network.dto.common

import com.google.gson.annotations.SerializedName

class OldListWrapper<T>(
    @SerializedName("_items") val items: List<T>
)
