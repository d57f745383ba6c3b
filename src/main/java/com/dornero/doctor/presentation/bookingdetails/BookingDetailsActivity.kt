/*
 * Shows one booking's details. The header fields come straight from the booking argument, while
 * the list, cancelling and editing are driven by a BookingDetailsPresenter that calls back into
 * the public methods here. onCreate inflates the layout before anything touches views, then starts
 * the presenter and clears a matching notification. On first creation only, it also runs a cancel
 * or message action carried by the intent. Back navigation opens the main screen instead of
 * returning to the previous one.
 */
package com.dornero.doctor.presentation.bookingdetails

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import activitystarter.Optional
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.dornero.doctor.R
import com.dornero.doctor.common.formatHourMinutePattern
import com.dornero.doctor.common.formatHumanReadableWeekdayDayPattern
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.presentation.addvisit.details.BookingData
import com.dornero.doctor.presentation.addvisit.details.FillDetailsActivityStarter
import com.dornero.doctor.presentation.bookingdetails.helpers.AskToCancelDialogFragment
import com.dornero.doctor.presentation.bookingdetails.helpers.askToCancelBooking
import com.dornero.doctor.presentation.bookingdetails.listadapters.BookingDetailsAdapter
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.presentation.home.main.MainActivityStarter
import com.dornero.doctor.presentation.messages.MessagesActivityStarter
import com.dornero.doctor.presentation.notification.cancelNotificationById
import com.dornero.doctor.presentation.reminder.PatientReminderDialog
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import kotlinx.android.synthetic.main.booking_details_activity.*
import kotlin.properties.Delegates
import org.joda.time.LocalDate

@MakeActivityStarter
class BookingDetailsActivity : PresenterBaseActivity() {

    @Arg lateinit var booking:Booking
    /**
     * Zero, the default, means no notification id was passed, so cancelNotification does nothing.
     */
    @Arg @Optional var notificationId = 0

    /**
     * Built on first access, so booking must already be assigned by then.
     */
    override val presenter: BookingDetailsPresenter by lazy { BookingDetailsPresenter(this, booking) }

    var bookingDetailsAdapter: BookingDetailsAdapter? = null

    /**
     * Every assignment, even to the same value, shows or hides progressBar, so it must not be set
     * before the layout is inflated.
     */
    var progressBarVisible by Delegates.observable(false) { _, _, it -> progressBar.setVisible(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.booking_details_activity)
        setUpView()
        initFloatingButton()
        initToolbar(toolbar)
        presenter.onStart()
        cancelNotification()
        // Runs last, so a cancel or message action from the intent acts on a fully set-up screen,
        // and only on the first creation, not again when the screen is recreated.
        if (savedInstanceState == null) handleAction()
        // A confirmation dialog that the system restored gets its callback back.
        (fragmentManager.findFragmentByTag("confirmation") as? AskToCancelDialogFragment)?.onPositiveFun = { presenter.cancelBooking() }
    }

    override fun onBackPressed() {
        // Always opens the main screen rather than returning to the previous one, then finishes
        // this screen.
        MainActivityStarter.startWithFlags(this, Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    fun call(phone: String?) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))

    /**
     * The edit screen gets the booking's schedule, a BookingData copy of its fields and the
     * booking itself.
     */
    fun goToEdit() = FillDetailsActivityStarter.start(this, booking.schedule, bookingDataFromBooking(booking), booking)

    /**
     * Does nothing until showList has created the adapter; delete behaves the same way.
     */
    fun addExtraFields(extraFields: List<ItemAdapter<out BaseViewHolder>>) {
        bookingDetailsAdapter?.add(extraFields)
    }

    fun delete(itemAdapter: ItemAdapter<out BaseViewHolder>) {
        bookingDetailsAdapter?.delete(itemAdapter)
    }

    fun showList(list: List<ItemAdapter<out BaseViewHolder>>) {
        detailList.layoutManager = LinearLayoutManager(this)
        // Each call replaces the adapter with one built over a mutable copy of list, so later add
        // and delete calls change that copy, not the caller's list.
        bookingDetailsAdapter = BookingDetailsAdapter(list.toMutableList())
        detailList.adapter = bookingDetailsAdapter
    }

    fun showChooseDateDialog(f: (LocalDate) -> Unit) {
        PatientReminderDialog.show(this, f)
    }

    fun startMessagesActivity() {
        MessagesActivityStarter.start(this@BookingDetailsActivity, booking)
    }

    fun showCancelBookingDialog() {
        // onCreate hands the same cancel callback to a restored dialog tagged confirmation.
        askToCancelBooking(this, { presenter.cancelBooking() })
    }

    /**
     * The patient id and every patient field are null when the booking has no patient.
     */
    private fun bookingDataFromBooking(booking: Booking) =
            BookingData(booking.start,
                        booking.end,
                        booking.duration,
                        booking.schedule.id,
                        booking.serviceId,
                        booking.patient?.id,
                        patient = BookingData.Patient(booking.patient?.firstName, booking.patient?.lastName, booking.patient?.phone, booking.patient?.email),
                        comment = booking.comment
            )

    private fun handleAction() {
        // Any other action, including none, leaves the screen as it is.
        when (intent.action) {
            actionCancel -> presenter.cancelBooking()
            actionMessage -> startMessagesActivity()
        }
    }

    private fun setUpView() {
        // A booking without a patient shows an empty name.
        nameSurname.text = booking.patient?.fullName ?: ""
        val startTime = booking.start.toString(formatHourMinutePattern) ?: ""
        val endTime = booking.end.toString(formatHourMinutePattern) ?: ""
        timeView.setTextOrHide("$startTime - $endTime")
        addressView.text = booking.start.toString(formatHumanReadableWeekdayDayPattern) ?: ""
    }

    private fun cancelNotification() {
        if (notificationId != 0) {
            cancelNotificationById(notificationId)
        }
    }

    private fun initFloatingButton() {
        fab.setOnClickListener {
            presenter.onEditBookingClicked()
        }
    }

    companion object {
        /**
         * handleAction matches the incoming intent action against these exact strings.
         */
        const val actionCancel = "com.dornero.doctor.view.booking.details.BookingDetailsActivity.ACTION_CANCEL"
        const val actionMessage = "com.dornero.doctor.view.booking.details.BookingDetailsActivity.ACTION_MESSAGE"
    }
}
