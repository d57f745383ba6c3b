/*
 * Shows only the loading animation and asks the update service to fetch the month that follows
 * days.
 */
package com.dornero.doctor.presentation.home.itemsduringday

import activitystarter.Arg
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import com.dornero.doctor.R
import com.dornero.doctor.presentation.common.BaseFragment
import com.dornero.doctor.presentation.home.update.UpdateServiceStarter
import com.marcinmoskala.minions.setVisible
import kotlinx.android.synthetic.main.bookings_slots_fragment.*
import org.joda.time.LocalDate

/**
 * Class responsible for:
 * - showing loading animation
 * - requesting update of items for the month following [days]
 */
class LoadingExtraDaysFragment : BaseFragment(R.layout.bookings_slots_fragment) {

    @Arg lateinit var days: LocalDate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (loadingProgressView.background as AnimationDrawable).start()
        // The list, the swipe refresh and the empty message are hidden, so only the animation is
        // visible.
        listOf(linearLayout, swipeRefresh, nothingTodayInform).forEach { it.setVisible(false) }
        loadDays()
    }

    private fun loadDays() {
        // The range starts the day after days and ends one calendar month after that start.
        UpdateServiceStarter.start(context, days.plusDays(1), days.plusDays(1).plusMonths(1))
    }
}
