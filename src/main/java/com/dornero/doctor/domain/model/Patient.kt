/*
 * Parcelable patient record with optional contact, insurance and demographic fields, a derived
 * full name, a phone check, and genders tied to string resources.
 */
package com.dornero.doctor.domain.model

import com.dornero.doctor.R
import kotlin.jvm.JvmField
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class Patient constructor(val id: Int,
                               val firstName: String,
                               val lastName: String,
                               val phone: String? = null,
                               val email: String? = null,
                               val insuranceName: String? = null,
                               val birthDate: String? = null,
                               val nin: String? = null,
                               val gender: Gender? = null) : PaperParcelable {
  /**
   * A phone made only of whitespace counts as absent, like null.
   */
  val hasPhone: Boolean
    get() = phone != null && phone.isNotBlank()

  val fullName: String
    get() = "$firstName $lastName"

  enum class Gender(val stringId: Int) {
    m(R.string.common_gender_male),
    f(R.string.common_gender_female),;

    companion object {
      /**
       * Matches the exact constant name, so only "m" or "f" map; any other string, or null, gives
       * null.
       */
      fun from(str: String?): Gender? {
        return if (str != null) values().firstOrNull { it.name == str } else null
      }
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, where Android looks it up.
     */
    @JvmField val CREATOR = PaperParcelable.Creator(Patient::class.java)
  }
}
