/*
 * Fetches a doctor's breaks at one address between two moments and turns them into OldSlotBreak
 * models. Callers use the outer interface, and the companion, an OldProvider, builds an
 * implementation from OldAuthenticatedRetrofit[it]. That implementation formats both dates with
 * oldFormatApiDateTimePattern, calls the Retrofit-declared Api and maps each returned DTO.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldFormatApiDateTimePattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlotBreak
import com.dornero.doctor.old.network.dto.common.OldListWrapper
import com.dornero.doctor.old.network.dto.doctor.OldSlotBreakDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldGetSlotBreaksApi {
    fun call(address: OldAddress, doctor: OldDoctor, startDate: DateTime, endDate: DateTime): Observable<List<OldSlotBreak>>

    interface Api {
        // Both ids are path segments, while since and till carry the formatted start and end as
        // query parameters.
        @GET("v3/doctors/{doctor_id}/addresses/{address_id}/breaks")
        fun callImpl(@Path("doctor_id") doctorId: String, @Path("address_id") addressId: String, @Query("since") startTime: String, @Query("till") endTime: String): Observable<OldListWrapper<OldSlotBreakDto>>
    }

    companion object : OldProvider<OldGetSlotBreaksApi>({
        object : OldGetSlotBreaksApi {
            private val api = OldAuthenticatedRetrofit[it].create(Api::class.java)

            override fun call(address: OldAddress, doctor: OldDoctor, startDate: DateTime, endDate: DateTime): Observable<List<OldSlotBreak>> {
                // Inside address.run the bare id is the address id, and the doctor id is named
                // explicitly. Each item is converted through the OldSlotBreak constructor, so an
                // empty items list gives an empty result list.
                return address.run {
                    api.callImpl(
                            doctorId = doctor.id,
                            addressId = id,
                            startTime = startDate.toString(oldFormatApiDateTimePattern),
                            endTime = endDate.toString(oldFormatApiDateTimePattern)
                    ).map { it.items.map(::OldSlotBreak) }
                }
            }
        }
    })
}
