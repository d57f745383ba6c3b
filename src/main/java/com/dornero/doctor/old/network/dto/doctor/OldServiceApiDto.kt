/*
 * Service entry parsed from API JSON, where price and duration may be null.
 */
package com.dornero.doctor.old.network.dto.doctor

class OldServiceApiDto(val id: String, val name: String, val price: Int?, val duration: Int?, val isPriceFrom: Boolean)
