/*
 * Patient data from the API: id and both names are required, and the contact and identity fields
 * are optional.
 */
package com.dornero.doctor.old.network.dto.doctor

class OldPatientApiDto(val id: String, val name: String, val surname: String, val nin: String? = null,
	val phone: String? = null, val email: String? = null, val birthDate: String? = null, val gender: String? = null)
