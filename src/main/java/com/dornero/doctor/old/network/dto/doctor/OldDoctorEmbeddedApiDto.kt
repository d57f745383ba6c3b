/*
 * Matches the doctor's "_embedded" JSON object, whose two lists each arrive wrapped under
 * "_items".
 */
package com.dornero.doctor.old.network.dto.doctor

import com.dornero.doctor.old.network.dto.common.OldListWrapper

class OldDoctorEmbeddedApiDto(
    val specializations: OldListWrapper<OldSpecializationApiDto>,
    val addresses: OldListWrapper<OldAddressApiDto>
)
