/*
 * Shows one booking's details from the bookingData argument and forwards user actions to a
 * presenter built from that booking, doctor and address. onCreate fills the header views, sets up
 * the edit button and toolbar, starts the presenter and clears any notification for this screen.
 * It then runs a cancel or message action carried by the launching intent. showList creates the
 * list adapter, and addExtraFields and delete act on that adapter, so they do nothing while it is
 * still null. Back starts the main screen and finishes this one.
 */
package com.dornero.doctor.old.presentation.booking.details

import activitystarter.Arg
import activitystarter.Optional

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldFormatHourMinutePattern
import com.dornero.doctor.old.common.oldFormatHumanReadableWeekdayDayPattern
import com.dornero.doctor.old.model.OldAddress
import com.dornero.doctor.old.model.OldBooking
import com.dornero.doctor.old.model.OldBookingData
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.model.contains
import com.dornero.doctor.old.presentation.booking.add.OldAddBookingActivityStarter
import com.dornero.doctor.old.presentation.booking.details.helpers.OldAskToCancelFragment
import com.dornero.doctor.old.presentation.booking.details.helpers.oldAskToCancelBooking
import com.dornero.doctor.old.presentation.booking.details.listadapters.OldBookingDetailsAdapter
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.dornero.doctor.old.presentation.home.main.OldMainActivityStarter
import com.dornero.doctor.old.presentation.messages.OldMessagesActivityStarter
import com.dornero.doctor.old.presentation.reminder.OldPatientReminderDialog
import com.dornero.doctor.old.service.notification.oldCancelNotification
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setVisible

import kotlinx.android.synthetic.main.old_booking_details_activity.*

import org.joda.time.LocalDate

import kotlin.properties.Delegates

class OldBookingDetailsActivity : OldPresenterBaseActivity() {

    /**
     * actionCancel and actionMessage are the intent actions matched in handleAction to cancel the
     * booking or open messages right away.
     */
    companion object {

        const val actionCancel = "com.dornero.doctor.old.view.booking.details.OldBookingDetailsActivity.ACTION_CANCEL"
        const val actionMessage = "com.dornero.doctor.old.view.booking.details.OldBookingDetailsActivity.ACTION_MESSAGE"
        const val notificationIdKey = "notificationIdKey"
    }

    @Arg
    lateinit var bookingData: OldBookingData
    /**
     * These are lazy so the lateinit bookingData argument is read only on first use, not when the
     * activity is constructed.
     */
    private val booking by lazy { bookingData.booking }
    private val doctor by lazy { bookingData.doctor }
    private val address by lazy { bookingData.address }

    /**
     * This argument is optional, and 0 means no id was passed, in which case cancelNotification
     * cancels nothing.
     */
    @Arg
    @Optional
    var notificationId: Int = 0

    /**
     * The presenter is lazy because it needs doctor, address and booking, which all come from the
     * argument.
     */
    override val presenter by lazy { OldBookingDetailsPresenter(this, doctor, address, booking) }
    var bookingDetailsAdapter: OldBookingDetailsAdapter? = null

    /**
     * The callback runs only on assignment, so progressBar keeps its layout visibility until the
     * first set.
     */
    var progressBarVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        progressBar.setVisible(newValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_booking_details_activity)

        setUpView()
        initFloatingButton()
        initToolbar(toolbar)

        presenter.onStart()
        cancelNotification()
        // Runs after presenter.onStart(), so a cancel action reaches a started presenter, and only
        // on the first creation, not again when the screen is recreated.
        if (savedInstanceState == null) handleAction()
        // A confirmation dialog that the system restored gets its callback back.
        (fragmentManager.findFragmentByTag("confirmation") as? OldAskToCancelFragment)?.onPositive = { presenter.cancelBooking() }
    }

    override fun onBackPressed() {
        // FLAG_ACTIVITY_SINGLE_TOP reuses the main screen if it is already on top, and finish()
        // removes this screen instead of the default back handling.
        OldMainActivityStarter.startWithFlags(this, doctor, Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
    }

    fun call(phone: String?) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
    }

    fun goToEdit() {
        OldAddBookingActivityStarter.start(this, doctor, address, booking)
    }

    fun addExtraFields(extraFields: List<ItemAdapter<out BaseViewHolder>>) {
        bookingDetailsAdapter?.add(extraFields)
    }

    fun delete(itemAdapter : ItemAdapter<out BaseViewHolder>) {
        bookingDetailsAdapter?.delete(itemAdapter)
    }

    fun showList(list: List<ItemAdapter<out BaseViewHolder>>) {
        detailList.layoutManager = LinearLayoutManager(this)
        // The list is copied to a mutable list so the adapter can later add and delete items.
        bookingDetailsAdapter = OldBookingDetailsAdapter(list.toMutableList())
        detailList.adapter = bookingDetailsAdapter
    }

    fun showChooseDateDialog(f: (LocalDate) -> Unit) {
        OldPatientReminderDialog.show(this, f)
    }

    fun startMessagesActivity() {
        OldMessagesActivityStarter.start(this, address, booking, doctor)
    }

    fun showCancelBookingDialog() {
        // The lambda runs when the user confirms, and onCreate reattaches the same callback to a
        // dialog the system restored.
        oldAskToCancelBooking(this) {
            presenter.cancelBooking()
        }
    }

    private fun handleAction() {
        // Any other action, or no action, does nothing.
        when (intent.action) {
            actionCancel -> presenter.cancelBooking()
            actionMessage -> startMessagesActivity()
        }
    }

    /**
     * For the badge, a null isPatientReturning counts as not new, so the badge shows only for an
     * explicit false with bookedBy other than "doctor".
     */
    private fun setUpView() {
        nameSurname.text = booking.patient.fullName
        timeView.text = booking.startTime.toString(oldFormatHourMinutePattern) ?: ""
        // Despite its name, addressView receives the booking's weekday and day.
        addressView.text = booking.startTime.toString(oldFormatHumanReadableWeekdayDayPattern) ?: ""
        // The "new" badge is shown for first-time patients not booked by the doctor
        newBadge.setVisible((booking.isPatientReturning?.not() ?: false) && booking.bookedBy != "doctor")
    }

    private fun cancelNotification() {
        if (notificationId != 0)
            oldCancelNotification(notificationId)
    }

    private fun initFloatingButton() {
        // Editing is offered when the booking links include "move" or "edit", and with neither the
        // button is removed and gets no click listener.
        if (!booking.links.contains("move") && !booking.links.contains("edit")) {
            fab.effectiveHide()
        } else {
            fab.setOnClickListener { presenter.onEditBookingClicked() }
        }
    }

    // Detaches the button from its anchor so it stays hidden
    private fun FloatingActionButton.effectiveHide() {
        // The cast requires the button's layout params to be CoordinatorLayout params, otherwise
        // it throws ClassCastException.
        layoutParams = (layoutParams as CoordinatorLayout.LayoutParams).apply {
            anchorId = View.NO_ID
        }
        // GONE also frees the button's space in the layout.
        visibility = View.GONE
    }
}
