/*
 * Bus event carrying a single Boolean flag named enabled.
 */
package com.dornero.doctor.presentation.home.event

import com.dornero.doctor.common.Bus

class SetPagerBlockedEvent(val enabled: Boolean) : Bus.Event
