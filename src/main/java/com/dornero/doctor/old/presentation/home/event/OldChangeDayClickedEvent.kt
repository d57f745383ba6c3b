/*
 * Bus event carrying actualDay and a NEXT or PREV direction to move from it.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus
import org.joda.time.LocalDate

class OldChangeDayClickedEvent(val actualDay: LocalDate, val direction: ChangeDayDirection) : OldBus.Event {

    enum class ChangeDayDirection { NEXT, PREV }

}
