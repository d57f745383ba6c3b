/*
 * Bus event carrying the day, toDay, to switch to.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import org.joda.time.LocalDate

class OldChangeDayEvent(val toDay: LocalDate) : OldBus.Event
