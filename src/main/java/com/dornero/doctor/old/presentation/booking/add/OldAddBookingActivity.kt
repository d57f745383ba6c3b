/*
 * Shows a form for adding a booking for a doctor, or editing one when a default booking is passed
 * in as a starter argument. The arguments are handed to a lazily created presenter. onCreate sets
 * up the layout, title, toolbar and recycler before starting the presenter. showBookingForm fills
 * the recycler with the views of the given item presenters, and progressVisible toggles a loading
 * overlay. The menu's confirm action asks the presenter to validate and submit.
 */
package com.dornero.doctor.old.presentation.booking.add

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import activitystarter.Optional
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.widget.ProgressBar
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.OldSlot
import com.dornero.doctor.old.presentation.booking.add.listpresenters.OldItemPresenter
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.dornero.doctor.old.presentation.home.main.OldMainActivityStarter
import com.dornero.doctor.old.service.home.oldAddView
import com.marcinmoskala.minions.setVisible
import kotlin.properties.Delegates

@MakeActivityStarter
class OldAddBookingActivity : OldPresenterBaseActivity() {
	@Arg lateinit var doctor: OldDoctor
	@Optional @Arg var defaultBooking: OldBooking? = null
	@Optional @Arg var defaultAddress: OldAddress? = null
	@Optional @Arg var defaultSlot: OldSlot? = null

	/**
	 * Edit mode depends only on whether a booking was passed, so a default address or slot alone
	 * still means adding a new booking.
	 */
	val isEdit by lazy { defaultBooking != null }

	override val presenter by lazy { OldAddBookingPresenter(this, doctor, defaultAddress, defaultBooking, defaultSlot, isEdit) }

	/**
	 * Each assignment looks up the overlay again, so it needs the layout from onCreate to be set
	 * already.
	 */
	var progressVisible by Delegates.observable(false) { _, _, value -> findViewById<ProgressBar>(R.id.progressOverlay).setVisible(value)}

	private var adapter: OldAddBookingAdapter? = null

	/**
	 * Every call builds a new adapter and replaces the current one instead of updating it.
	 */
	val showBookingForm = { fields: List<OldItemPresenter> ->
		adapter = OldAddBookingAdapter(fields.map { it.view })
		findViewById<RecyclerView>(R.id.recycler).adapter = adapter!!
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.old_simple_recycler)
		if (defaultBooking != null) setTitle(R.string.edit_visit_title)
		initToolbar(findViewById<Toolbar>(R.id.toolbar))
		setUpRecycler()
		// Runs last, so the recycler already has its layout manager when the form is shown.
		presenter.onStart()
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		// The label follows edit or add mode, and tapping runs validation and submission in the
		// presenter.
		menu?.oldAddView(if (defaultBooking != null) R.string.edit_visit_confirm else R.string.add_visit_confirm) { presenter.validateAndSubmitBookingForm() }
		return true
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP goes back to an existing main screen, closing the activities above
	 * it, instead of stacking a new one.
	 */
	fun toMainActivity() = OldMainActivityStarter.startWithFlags(this, doctor, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

	private fun setUpRecycler() {
		findViewById<RecyclerView>(R.id.recycler).apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(context)
		}
	}
}
