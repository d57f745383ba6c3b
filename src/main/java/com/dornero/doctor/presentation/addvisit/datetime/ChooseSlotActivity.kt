/*
 * Lets the user pick a day and a time for a booking at one schedule, working with
 * ChooseSlotPresenter. The activity wires the day and custom-time views to presenter callbacks and
 * then starts the presenter. The presenter pushes back the day name, the slot adapters and the
 * loading state. A chosen time is written into bookingData and handed to the details screen.
 */
package com.dornero.doctor.presentation.addvisit.datetime

import activitystarter.Arg
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.common.formatHumanReadableWeekdayDayPattern
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.FillDetailsActivityStarter
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.view.BookingDetailView
import com.marcinmoskala.minions.setVisible
import com.marcinmoskala.minions.now
import com.marcinmoskala.minions.jodatime.showPickDateDialog
import com.marcinmoskala.minions.jodatime.showPickTimeDialog
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import kotlin.properties.Delegates
import org.joda.time.DateTime
import org.joda.time.LocalDate

class ChooseSlotActivity : PresenterBaseActivity() {

    @Arg lateinit var schedule: Schedule
    @Arg lateinit var bookingData: BookingData
    @Arg var oldBooking: Booking? = null

    /**
     * Lazy, so the lateinit schedule is read on first use in onCreate rather than while the
     * activity is being constructed.
     */
    override val presenter by lazy { ChooseSlotPresenter(this, schedule) }
    /**
     * True shows the progress overlay and hides the main view; false does the reverse.
     */
    var loading by Delegates.observable(false) { _, _, new ->
        findViewById<LinearLayout>(R.id.progressOverlayView).setVisible(new)
        findViewById<LinearLayout>(R.id.view).setVisible(!new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_slot_activity)

        initToolbar(findViewById(R.id.toolbar))
        findViewById<BookingDetailView>(R.id.dayChooser).setOnClickListener { showPickDateDialog(presenter.currentChosenDay, presenter.onDayChosen) }
        findViewById<TextView>(R.id.customTimeView).setOnClickListener { showPickTimeDialog(now.toLocalTime(), presenter.onCustomTimeChosen) }

        presenter.onStart()
    }

    fun setDayName(day: LocalDate) {
        findViewById<BookingDetailView>(R.id.dayChooser).description = day.toString(formatHumanReadableWeekdayDayPattern)
    }

    fun showSlotsList(adapters: List<SlotAdapter>) {
        // An empty list hides the whole slot section; slots are laid out in four vertical columns.
        findViewById<LinearLayout>(R.id.chooseSlotView).setVisible(adapters.isNotEmpty())
        findViewById<RecyclerView>(R.id.recycler).layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler).adapter = BaseRecyclerViewAdapter(adapters.toMutableList<SlotAdapter>())
    }

    fun startFillDetailsActivity(chosenDateTime: DateTime, duration: Int? = null) {
        bookingData.start = chosenDateTime
        // A null duration keeps the value bookingData already holds, so 30 stays 30, while the
        // start is always replaced.
        bookingData.duration = duration ?: bookingData.duration
        // With FLAG_ACTIVITY_CLEAR_TOP, if the details screen is already in the task, the
        // activities above it are closed instead of a second copy being stacked.
        FillDetailsActivityStarter.startWithFlags(this, schedule, bookingData, oldBooking, Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
