/*
 * Parcelable patient record with a required id and name, plus optional contact and personal
 * fields. The DTO constructor passes the optional text fields through oldNullIfEmpty and turns the
 * gender code into the Gender enum.
 */
package com.dornero.doctor.old.model

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldNullIfEmpty
import com.dornero.doctor.old.network.dto.doctor.OldPatientApiDto

import kotlin.jvm.JvmField

import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class OldPatient(
        val id: String,
        val name: String,
        val surname: String,
        val nin: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val birthDate: String? = null,
        val gender: Gender? = null)
    : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldPatient::class.java)
    }

    /**
     * An unknown or missing gender code ends up as a null gender rather than failing.
     */
    constructor(dto: OldPatientApiDto) : this(
            dto.id,
            dto.name,
            dto.surname,
            dto.nin.oldNullIfEmpty(),
            dto.phone.oldNullIfEmpty(),
            dto.email.oldNullIfEmpty(),
            dto.birthDate.oldNullIfEmpty(),
            Gender.from(dto.gender)
    )

    /**
     * Joined with one space, so name "Ann" and surname "Lee" give "Ann Lee".
     */
    val fullName: String
        get() = "$name $surname"

    /**
     * A null phone gives null, and `== true` turns that into false.
     */
    val hasPhone: Boolean
        get() = phone?.isNotBlank() == true

    enum class Gender(val stringId: Int) {
        m(R.string.common_gender_male), f(R.string.common_gender_female);

        companion object {
            fun from(str: String?): Gender? {
                str ?: return null
                // The match is exact and case-sensitive: "m" gives m, but "M" or "x" give null.
                return values().find { it.name == str }
            }
        }
    }
}
