/*
 * Declares the Retrofit endpoint that loads one patient's messages. The companion creates it from
 * the authenticated Retrofit.
 */
package com.dornero.doctor.network.api.patientmessages

import com.dornero.doctor.common.Provider
import com.dornero.doctor.domain.model.Message
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface GetPatientMessagesApi {

    /**
     * patientId is put into the URL path, and the Observable emits the decoded message list.
     */
    @GET("patients/{patientId}/messages")
    fun call(@Path("patientId") patientId: Int): Observable<List<Message>>

    companion object: Provider<GetPatientMessagesApi>({
        AuthenticatedRetrofit.get(it).create(GetPatientMessagesApi::class.java)
    })
}
