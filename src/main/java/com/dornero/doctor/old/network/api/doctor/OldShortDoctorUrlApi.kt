/*
 * Asks the server for a short link to a doctor. Fixed utm_source, utm_medium and utm_campaign
 * values sit in the path string, while utm_keyword and utm_content are supplied on each call. The
 * provider returns the Retrofit-created interface itself.
 */
package com.dornero.doctor.old.network.api.doctor

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldUrlHolder
import com.dornero.doctor.old.network.providers.OldAuthenticatedRetrofit
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface OldShortDoctorUrlApi {
    @GET("v3/doctors/{doctor_id}/short-url?utm_source=mobile&utm_medium=sms-missed-call&utm_campaign=missed-call")
    fun callImpl(
        @Path("doctor_id") doctorId: String,
        @Query("utm_keyword") utmKeyword: String,
        @Query("utm_content") date: DateTime
    ): Observable<OldUrlHolder>

    companion object : OldProvider<OldShortDoctorUrlApi>({ context ->
        OldAuthenticatedRetrofit.get(context).create(OldShortDoctorUrlApi::class.java)
    })
}
