/*
 * Books a slot for a patient at a doctor address and turns the server's booking DTO into an
 * OldBooking linked to that patient. The slot is named by its start DateTime, rendered with
 * oldToStandardString as the slot_id path segment. The caller's dataFields become the request
 * body. The companion lambda builds the Api from the authenticated Retrofit for a context and
 * wraps it.
 */
package com.dornero.doctor.old.network.api.booking

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.common.oldToStandardString
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldPatient
import com.dornero.doctor.old.network.dto.doctor.OldBookingApiDto
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface OldBookSlotApi {

    fun call(doctorId: String, addressId: String, slotDateTime: DateTime, patient: OldPatient, dataFields: Map<String, Any>): Observable<OldBooking>

    interface Api {
        // slot_id is a formatted date-time rather than an opaque id, so Retrofit path-encodes any
        // reserved characters that the formatted string contains.
        @POST("v3/doctors/{doctor_id}/addresses/{address_id}/slots/{slot_id}/book")
        fun callImpl(@Path("doctor_id") doctorId: String,
                     @Path("address_id") addressId: String,
                     @Path("slot_id") slotId: String,
                     @Body booking: MutableMap<String, Any>): Observable<OldBookingApiDto>
    }

    companion object : OldProvider<OldBookSlotApi>({ context ->
        val api = OldAuthenticatedRetrofit.get(context).create(Api::class.java)
        object : OldBookSlotApi {
            override fun call(doctorId: String, addressId: String, slotDateTime: DateTime, patient: OldPatient, dataFields: Map<String, Any>): Observable<OldBooking> {
                // The slot id depends only on this formatted output, so two DateTimes that format
                // alike name the same slot.
                val slotId = slotDateTime.oldToStandardString()
                // The read-only map is copied into a LinkedHashMap because the Api wants a
                // MutableMap. The copy keeps the entry order of dataFields, so the body fields
                // follow the caller's order, and the serializer never receives the caller's own
                // map.
                return api.callImpl(doctorId, addressId, slotId, LinkedHashMap<String, Any>(dataFields))
                        .map { OldBooking(it, patient) }
            }
        }
    })
}
