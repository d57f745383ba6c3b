/*
 * Bus event carrying a phone number as a plain, unchecked string.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus

class PhoneClickEvent(val phone: String): Bus.Event {
}
