/*
 * Carries a tapped slot's start time and optional duration across the Bus.
 */
package com.dornero.doctor.presentation.addvisit.datetime

import com.dornero.doctor.common.Bus
import org.joda.time.DateTime

class SlotClickedEvent(val dateTime: DateTime, val duration: Int? = null) : Bus.Event
