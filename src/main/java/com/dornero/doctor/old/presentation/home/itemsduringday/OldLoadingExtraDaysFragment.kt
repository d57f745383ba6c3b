/*
 * Shows only the animated loading image and asks the update service to fetch the month that
 * follows a given day.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday

import activitystarter.Arg

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldBaseFragment
import com.dornero.doctor.old.presentation.home.update.OldUpdateServiceStarter
import com.marcinmoskala.minions.setVisible

import org.joda.time.LocalDate

class OldLoadingExtraDaysFragment : OldBaseFragment(R.layout.old_bookings_slots_fragment) {

    @Arg
    lateinit var days: LocalDate
    @Arg
    lateinit var doctor: OldDoctor


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image's background must be an AnimationDrawable, or this cast throws.
        val background = this.view!!.findViewById<ImageView>(R.id.loadingProgressView).background as AnimationDrawable
        background.start()
        // Content, pull-to-refresh and the nothing-today message are all hidden, so only the
        // animation shows.
        listOf(
                this.view!!.findViewById<LinearLayout>(R.id.linearLayout),
                this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                this.view!!.findViewById<LinearLayout>(R.id.nothingTodayInform)
        ).forEach {
            it.setVisible(false)
        }
        loadDays()
    }

    private fun loadDays() {
        // Starts the day after days: for day D the request covers D+1 through D+1 plus one month.
        val startDate = days.plusDays(1)
        OldUpdateServiceStarter.start(context, doctor, startDate, startDate.plusMonths(1))
    }

}
