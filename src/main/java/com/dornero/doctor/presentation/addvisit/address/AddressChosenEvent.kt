/*
 * Carries the schedule picked from the address list over the Bus.
 */
package com.dornero.doctor.presentation.addvisit.address

import com.dornero.doctor.common.Bus
import com.dornero.doctor.domain.model.Schedule

class AddressChosenEvent(val schedule: Schedule) : Bus.Event
