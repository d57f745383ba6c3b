/*
 * Fetches the slots of a doctor at an address between two times and maps each DTO to an OldSlot.
 * The public call takes the domain models and formats both DateTimes with
 * oldFormatApiDateTimePattern. It then delegates to the Retrofit-generated Api, which the
 * companion builds from the authenticated Retrofit instance.
 */
package com.dornero.doctor.old.network.api.slot

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldFormatApiDateTimePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.dto.doctor.OldSlotApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldGetSlotsApi {
    @Suppress("SpellCheckingInspection")
    interface Api {
        /**
         * Relative path with with[]=slot.quantum fixed. Unlike the services endpoint, both end and
         * start are required here.
         */
        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/slots?with[]=slot.quantum")
        fun callImpl(
                @Path("doctor_id") doctorId: String,
                @Path("address_id") addressId: String,
                @Query("end") endDate: String,
                @Query("start") startDate: String
        ): Observable<OldListWrapper<OldSlotApiDto>>
    }

    /**
     * The argument order is address before doctor, which is the reverse of the path order in
     * callImpl.
     */
    fun call(address: OldAddress, doctor: OldDoctor, startDate: DateTime, endDate: DateTime): Observable<List<OldSlot>>

    companion object : OldProvider<OldGetSlotsApi>({ context ->
        val api: Api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)

        object : OldGetSlotsApi {
            // Arguments are rearranged for callImpl: doctor.id and address.id are swapped, and
            // endDate is passed before startDate to match its parameter order.
            override fun call(
                    address: OldAddress,
                    doctor: OldDoctor,
                    startDate: DateTime,
                    endDate: DateTime
            ): Observable<List<OldSlot>> =
                    api.callImpl(doctor.id, address.id, endDate.toString(oldFormatApiDateTimePattern), startDate.toString(oldFormatApiDateTimePattern))
                            .map { it.items.map(::OldSlot) }
        }
    })

}
