/*
 * Login reply that Gson fills with token data, the doctor and user data, reading login_data and
 * user_data by their snake_case keys.
 */
package com.dornero.doctor.old.model

import com.google.gson.annotations.SerializedName

class OldLoginResponse(
        @SerializedName("login_data")
        val loginData: OldLoginData,
        val doctor: OldDoctor,
        @SerializedName("user_data")
        val userData: OldUserData)
