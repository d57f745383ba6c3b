/*
 * Describes a schedule that Gson reads and that Android passes as a Parcelable. Its type comes
 * from the numeric strings on the enum, its color is parsed from a string on each read, and
 * equality uses only the id.
 */
package com.dornero.doctor.domain.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class Schedule(
    val id: Int,
    val name: String,
    @SerializedName("guiColor") val guiColorString: String? = null,
    val scheduleType: Type = Type.AppointmentSchedule,
    val permissionLevel: Int? = null,
    val patientsNotificationType: Int? = null,
    val active: Boolean? = true,
    val facilityId: Int? = null
) : PaperParcelable {

    /**
     * All three location-style properties return name unchanged.
     */
    val streetCityAndName: String
        get() = name

    val nameStreetAndCity: String
        get() = name

    val streetAndCity: String
        get() = name

    /**
     * A null string gives white, and a string that Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    val colorOfGui: Int
        get() = guiColorString?.let { Color.parseColor(it) } ?: Color.WHITE

    enum class Type {
        @SerializedName("0") AppointmentSchedule,
        @SerializedName("1") BlocksSchedule,
        @SerializedName("2") HolidaySchedule,
    }

    // Schedules are identified by id only
    override fun equals(other: Any?): Boolean {
        // A copy with only a changed name still equals the original, so a set or map treats both
        // as one entry.
        return other is Schedule && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        @JvmField val CREATOR = PaperParcelable.Creator(Schedule::class.java)
    }
}
