/*
 * Loads a full doctor profile from a caller-supplied URL using a bearer token and converts the
 * response DTO into OldDoctor. The companion, an OldProvider, creates the Retrofit Api proxy from
 * OldUnauthenticatedRetrofit.get(it) and injects it. The Api interface takes the whole URL per
 * call.
 */
package com.dornero.doctor.old.network.api.unauthenticated

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.network.dto.doctor.OldDoctorApiDto
import com.dornero.doctor.old.network.providers.OldUnauthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url
import rx.Observable

class OldUnauthenticatedGetDoctorApi(val api: Api) {

    /**
     * The with[] parameters request addresses, photo, specializations, the agenda flag and booking
     * dynamic fields in one response, which OldDoctor's constructor then receives.
     */
    fun call(accessToken: String, baseUrl: String): Observable<OldDoctor> =
        api.callImpl(
            "$baseUrl?with[]=doctor.addresses" +
                "&with[]=doctor.photo&with[]=doctor.specializations" +
                "&with[]=doctor.has_agenda_enabled" +
                "&with[]=address.booking_dynamic_fields",
            "Bearer $accessToken"
        ).map(::OldDoctor)

    companion object : OldProvider<OldUnauthenticatedGetDoctorApi>({
        val api = OldUnauthenticatedRetrofit.get(it).create(Api::class.java)
        OldUnauthenticatedGetDoctorApi(api)
    })

    interface Api {
        // A bare @GET combined with @Url makes Retrofit use the URL passed at call time instead of
        // a fixed path.
        @GET
        fun callImpl(@Url url: String, @Header("Authorization") tokenWithBearerPrefix: String): Observable<OldDoctorApiDto>
    }
}
