package com.dornero.doctor.presentation.login

import com.dornero.doctor.old.presentation.login.OldIsPatientError

/**
 * When this reaches the presenter, the user is sent to the patient app. oldIsAgenda emits it.
 */
typealias IsPatientError = OldIsPatientError
