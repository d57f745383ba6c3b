/*
 * Bus event carrying one flag, enabled, about the pager's blocked state.
 */
package com.dornero.doctor.old.presentation.home.event

import com.dornero.doctor.old.common.OldBus

class OldSetPagerBlockedEvent(val enabled: Boolean) : OldBus.Event
