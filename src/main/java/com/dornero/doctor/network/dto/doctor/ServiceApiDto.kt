/*
 * Carries one service with id and name; price and duration may be null.
 */
package com.dornero.doctor.network.dto.doctor

class ServiceApiDto(
    val id: Int,
    val name: String,
    val price: Double?,
    val duration: Int?,
    val priceFrom: Boolean
)
