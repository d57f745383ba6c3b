/*
 * Bus event carrying a day and a direction, NEXT or PREV, relative to it.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus
import org.joda.time.LocalDate

class ChangeDayClickedEvent(val actualDay: LocalDate,
                            val direction: ChangeDayDirection
) : Bus.Event {

    enum class ChangeDayDirection {
        NEXT, PREV
    }

}
