/*
 * Checks whether a doctor has the agenda enabled. It fetches the doctor resource at a
 * caller-supplied URL with the has_agenda_enabled expansion and maps the DTO's flag to a Boolean.
 * The companion builds the Retrofit Api proxy and passes it to the constructor.
 */
package com.dornero.doctor.old.network.api.unauthenticated

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.network.dto.doctor.OldDoctorApiDto
import com.dornero.doctor.old.network.providers.OldUnauthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url
import rx.Observable

class OldIsDoctorOnAgendaApi(val api: Api) {

    /**
     * "?" is appended directly, so baseUrl is expected to carry no query string of its own.
     */
    fun call(accessToken: String, baseUrl: String): Observable<Boolean> =
        api
            .callImpl("${baseUrl}?with[]=doctor.has_agenda_enabled", "Bearer $accessToken")
            .map { it.hasAgendaEnabled }

    companion object : OldProvider<OldIsDoctorOnAgendaApi>({
        val api = OldUnauthenticatedRetrofit.get(it).create(Api::class.java)
        OldIsDoctorOnAgendaApi(api)
    })

    interface Api {
        @GET
        fun callImpl(@Url url: String, @Header("Authorization") tokenWithBearerPrefix: String): Observable<OldDoctorApiDto>
    }
}
