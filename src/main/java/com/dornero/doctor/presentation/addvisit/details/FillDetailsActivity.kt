/*
 * Activity where a visit booking is filled in, either a new one or an edit of oldBooking. Its
 * arguments feed a lazily built presenter, which drives the screen through showBookingForm,
 * progressVisible and toMainActivity. Before opening the address or slot screen, it calls
 * presenter.fillData so that the current form values are carried forward in presenter.bookingData.
 */
package com.dornero.doctor.presentation.addvisit.details

import activitystarter.Arg
import activitystarter.Optional

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu

import com.dornero.doctor.R
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Schedule
import com.dornero.doctor.presentation.addvisit.address.ChooseAddressActivityStarter
import com.dornero.doctor.presentation.addvisit.datetime.ChooseSlotActivityStarter
import com.dornero.doctor.presentation.addvisit.details.adapters.AddBookingAdapter
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.presentation.home.main.MainActivityStarter
import com.dornero.doctor.presentation.home.services.addView
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setVisible

import kotlinx.android.synthetic.main.simple_recycler.*

import kotlin.properties.Delegates

class FillDetailsActivity : PresenterBaseActivity() {

    @Arg lateinit var bookingData: BookingData
    @Arg lateinit var schedule: Schedule
    @Arg @Optional var oldBooking: Booking? = null

    private var adapter: AddBookingAdapter? = null

    /**
     * Built on first access, not at construction, so the lateinit arguments are read only when the
     * presenter is first used.
     */
    override val presenter: FillDetailsPresenter by lazy {
        FillDetailsPresenter(this, schedule, bookingData, oldBooking) }

    /**
     * Each assignment shows or hides the overlay, and the confirm action checks this flag while a
     * submit is running.
     */
    var progressVisible: Boolean by Delegates.observable(false) {
        _, _, value -> progressOverlay.setVisible(value)
    }

    val onAddressClicked: () -> Unit = {
        presenter.fillData()
        ChooseAddressActivityStarter.start(this, presenter.bookingData, oldBooking)
    }

    val onSlotClicked: () -> Unit = {
        presenter.fillData()
        ChooseSlotActivityStarter.start(this, schedule, presenter.bookingData, oldBooking)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_recycler)
        // A non-null oldBooking switches the screen into edit mode, which changes the title here
        // and the confirm label in the menu.
        if (oldBooking != null) setTitle(R.string.edit_visit_title)
        initToolbar(toolbar)
        setUpRecycler()
        presenter.onStart()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.addView(if (oldBooking != null) R.string.edit_visit_confirm else R.string.add_visit_confirm) {
            // Taps are ignored while the overlay is visible, so the form cannot be submitted twice
            // at once.
            if (!progressVisible) presenter.validateAndSubmitBookingForm()
        }
        return true
    }

    fun showBookingForm(fields: List<ItemAdapter<*>>) {
        // Each call replaces the adapter, so the whole list is rebuilt from the given fields.
        adapter = AddBookingAdapter(fields)
        recycler.adapter = adapter!!
    }

    fun toMainActivity() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing main activity and drops the screens
        // above it, and finish closes this one too.
        val intent = MainActivityStarter.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun setUpRecycler() {
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
    }
}
