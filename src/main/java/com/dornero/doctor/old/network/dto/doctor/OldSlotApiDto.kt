/*
 * Slot from the API, where Gson maps JSON start to id and quantum to duration.
 */
package com.dornero.doctor.old.network.dto.doctor

import com.google.gson.annotations.SerializedName

class OldSlotApiDto(
	@SerializedName("start") val id: String,
	@SerializedName("quantum") val duration: Int)
