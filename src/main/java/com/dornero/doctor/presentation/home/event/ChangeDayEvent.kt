/*
 * Bus event carrying a single target day as a Joda LocalDate.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import org.joda.time.LocalDate

class ChangeDayEvent(val toDay: LocalDate) : Bus.Event
