/*
 * Reads the login record stored in OldPref and checks token expiry against the saved login time.
 * Each token's lifetime is cut by 1% as a margin. The getters only read the stored values.
 * updateTokens replaces the record and resets the login time, so later checks measure from that
 * moment. Instances come from the companion provider.
 */
package com.dornero.doctor.old.network

import com.dornero.doctor.old.common.OldProvider
import com.dornero.doctor.old.model.OldLoginData
import com.dornero.doctor.old.network.dto.OldAuthApiDto
import com.dornero.doctor.old.service.OldPref

class OldUserRepository {

    fun getAccessToken(): String? {
        val oldSavedLoginDataRecord = OldPref.oldSavedLoginDataRecord
        return if (oldSavedLoginDataRecord == null) {
            null
        } else {
            val accessToken = oldSavedLoginDataRecord.accessToken
            val loginTime: Long = OldPref.oldSavedLoginTime
            // Example: with a 3,600,000 ms lifetime, the token counts as valid only until
            // 3,564,000 ms after login.
            val tokenIsValid = (System.currentTimeMillis()
                    < loginTime + oldSavedLoginDataRecord.accessTokenExpiryTimeInMillis * 0.99)
            if (tokenIsValid) accessToken else null
        }
    }

    /**
     * Throws NullPointerException when no login record is saved, so callers must make sure one
     * exists first.
     */
    fun getRefreshToken(): String =
        OldPref.oldSavedLoginDataRecord?.refreshToken!!

    fun getAccessOrRefreshTokenValid(): Boolean {
        val oldSavedLoginDataRecord = OldPref.oldSavedLoginDataRecord
        return if (oldSavedLoginDataRecord != null) {
            // Both tokens are treated as expired slightly before their reported lifetime ends.
            val loginTime: Long = OldPref.oldSavedLoginTime
            val accessTokenExpiryTime: Long = oldSavedLoginDataRecord.accessTokenExpiryTimeInMillis
            val refreshTokenExpiryTime: Long = oldSavedLoginDataRecord.refreshTokenExpiryTimeInMillis
            val currentTimeMillis: Long = System.currentTimeMillis()
            val accessTokenIsValid = (currentTimeMillis
                    < loginTime + accessTokenExpiryTime * 0.99)
            val refreshTokenIsValid = (currentTimeMillis
                    < loginTime + refreshTokenExpiryTime * 0.99)
            // True when either token is still within its margin, so a session with an expired
            // access token but a live refresh token still passes.
            return accessTokenIsValid || refreshTokenIsValid
        } else
            return false
    }

    fun updateTokens(authInfo: OldAuthApiDto) {
        // Requires a saved record. The doctor id and the previous refresh-token lifetime carry
        // over, and that lifetime is then counted from the new login time.
        val currentLoginData = OldPref.oldSavedLoginDataRecord!!
        val newLoginData = OldLoginData(
            currentLoginData.doctorId,
            authInfo,
            currentLoginData.refreshTokenExpiryTimeInMillis
        )
        OldPref.oldSavedLoginDataRecord = newLoginData
        OldPref.oldSavedLoginTime = System.currentTimeMillis()
    }

    companion object : OldProvider<OldUserRepository>({ OldUserRepository() })
}
