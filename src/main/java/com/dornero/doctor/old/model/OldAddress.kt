/*
 * Parcelable clinic address. It is filled either by Gson through the SerializedName keys or from
 * an API DTO. Two addresses count as the same address when their ids match. Its display color is
 * picked from a resource array by the address's position in a list. Its text getters join the
 * non-empty parts in a fixed order, separated by commas.
 */
package com.dornero.doctor.old.model

import android.content.Context
import android.graphics.Color
import com.dornero.doctor.R
import com.dornero.doctor.old.network.dto.doctor.OldAddressApiDto
import com.google.gson.annotations.SerializedName
import nz.zalrilio.paperparcel.PaperParcel
import nz.zalrilio.paperparcel.PaperParcelable

@PaperParcel
data class OldAddress(val id: String,
                      val name: String? = null,
                      @SerializedName("city_name") val cityName: String? = null,
                      @SerializedName("post_code") val postCode: String? = null,
                      val street: String? = null,
                      @SerializedName("booking_fields") val bookingFields: List<OldBookingField>? = null,
                      val links: OldLinks = OldLinks(),
                      var color: Int = Color.WHITE) : PaperParcelable {
    /**
     * Builds an address from the API DTO. The color stays white until setColor runs, and the
     * booking fields are null when the DTO has no items.
     */
    constructor(addressDto: OldAddressApiDto) :
            this(addressDto.id,
                    addressDto.name,
                    addressDto.cityName,
                    addressDto.postCode,
                    addressDto.street,
                    addressDto.bookingDynamicFields?.items?.map {
                        OldBookingField(it)
                    },
                    OldLinks(addressDto.links))

    /**
     * Equality and the hash use only the id, so name, color or other differences don't matter.
     * This keeps equals and hashCode consistent with each other.
     */
    override fun equals(other: Any?): Boolean {
        return (other is OldAddress && other.id == this.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Color comes from this address's position in the list; an id not in the list or a position
     * beyond the array falls back to white.
     */
    fun setColor(context: Context, addresses: List<OldAddress>) {
        // When the id is missing, indexOfFirst gives -1 and the array access throws, which sends
        // it to the catch. For a found address, the third one in the list gets array element 2.
        this.color = try {
            context.resources
                    .getIntArray(R.array.old_addressesColors)[addresses.indexOfFirst { it.id == id }]
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    val streetCityAndName: String get() {
        return listOf(street, cityName, name).joinNonEmpty()
    }

    val postCodeAndCity: String get() {
        return listOf(postCode, cityName).joinNonEmpty()
    }

    val nameStreetAndCity: String get() {
        return listOf(name, street, cityName).joinNonEmpty()
    }

    private fun List<String?>.joinNonEmpty(): String {
        // joinToString uses ", " by default. Street "Main", a null city and name "Clinic" give
        // "Main, Clinic".
        return this.filter { !it.isNullOrEmpty() }.joinToString()
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR = PaperParcelable.Creator(OldAddress::class.java)
    }
}
