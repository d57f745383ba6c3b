/*
 * Sends a text message to a patient. call wraps the string in MessageDto as the request body, and
 * the raw HTTP response comes back to the caller.
 */
package com.dornero.doctor.network.api.patientmessages

import com.dornero.doctor.common.Provider
import com.dornero.doctor.network.providers.AuthenticatedRetrofit
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

class SendPatientMessageApi(val api: Api) {

    interface Api {
        /**
         * Returning Response<ResponseBody> leaves the status code and body for the caller to
         * check.
         */
        @POST("patients/{patientId}/messages")
        fun call(
                @Path("patientId") patientId: Int,
                @Body message: MessageDto
        )
                : Observable<Response<ResponseBody>>
    }

    /**
     * Request body whose content field carries the message text.
     */
    class MessageDto(val content: String)

    fun call(patientId: Int, message: String) =
            api.call(patientId, MessageDto(message))

    companion object: Provider<SendPatientMessageApi>({
        SendPatientMessageApi(AuthenticatedRetrofit.get(it).create(Api::class.java))
    })
}
