/*
 * Bus event carrying the phone number string that was tapped.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus

class OldPhoneClickEvent(val phone: String) : OldBus.Event
