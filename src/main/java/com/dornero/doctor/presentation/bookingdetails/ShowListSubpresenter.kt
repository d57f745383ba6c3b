/*
 * Loads one booking by id and fills the booking details screen from it. Patient and service
 * details come first, then action buttons chosen by the booking's timing, attendance and who
 * scheduled it. After that, extra fields are added once the patient's messages and the reminder
 * item have both arrived. Each request's subscription goes into the presenter's subscriptions.
 * Button and detail taps post an absence update, or call the view's calendar, cancel, email, phone
 * and messages actions.
 */
package com.dornero.doctor.presentation.bookingdetails

import com.dornero.doctor.R
import com.dornero.doctor.common.applySchedulers
import com.dornero.doctor.common.smartSubscribe
import com.dornero.doctor.domain.model.Booking
import com.dornero.doctor.domain.model.Booking.Attendance
import com.dornero.doctor.domain.model.Booking.ScheduledBy
import com.dornero.doctor.domain.model.Message
import com.dornero.doctor.network.api.events.EventChangeApi
import com.dornero.doctor.network.api.events.GetEventApi
import com.dornero.doctor.network.api.patientmessages.GetPatientMessagesApi
import com.dornero.doctor.presentation.bookingdetails.helpers.addToCalendar
import com.dornero.doctor.presentation.bookingdetails.helpers.email
import com.dornero.doctor.presentation.bookingdetails.itemadapters.BookingDetailsMessageAdapter
import com.dornero.doctor.presentation.common.Presenter
import com.dornero.doctor.presentation.common.adapters.ButtonAdapter
import com.dornero.doctor.presentation.common.adapters.DetailAdapter
import com.dornero.doctor.presentation.common.adapters.LoadingAdapter
import com.marcinmoskala.minions.now
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import rx.Observable

class ShowListSubpresenter(
    val view: BookingDetailsActivity,
    val bookingId: Int
) : Presenter() {
    /**
     * Each API is created lazily from the view, so nothing is built until the first request uses
     * it.
     */
    private val getPatientMessagesApi: GetPatientMessagesApi by GetPatientMessagesApi.lazyGet(view)
    private val updateEventApi: EventChangeApi by EventChangeApi.lazyGet(view)
    private val getBookingApi: GetEventApi by GetEventApi.lazyGet(view)

    override fun onStart() {
        // The progress bar is shown on subscribe and hidden when the request ends; each emitted
        // booking rebuilds the list, then loads its extra fields.
        subscriptions += getBookingApi.getBooking(bookingId).applySchedulers().smartSubscribe(
            onStart = {
                view.progressBarVisible = true
            },
            onFinish = {
                view.progressBarVisible = false
            },
            onSuccess = {
                showList(it)
                fillExtraFields(it)
            }
        )
    }

    private fun showList(booking: Booking) {
        // Detail items always come before the buttons. The phone item's tap calls the view with
        // the patient's phone, which may be null.
        val list: List<ItemAdapter<out BaseViewHolder>> = getInformationList(booking) { view.call(booking.patient?.phone) } + getButtonsList(booking)
        view.showList(list)
    }

    private fun getButtonsList(booking: Booking): List<ButtonAdapter> {
        // Start is compared with the current time. At the exact start instant, neither isAfterNow
        // nor isBeforeNow is true, so the else branch gives no buttons.
        return when {
            booking.start.isAfterNow -> listOf(
                    ButtonAdapter(R.string.visit_details_add_to_calendar, R.color.dark_sky_blue) { addToCalendar(view, booking) },
                    ButtonAdapter(R.string.visit_details_cancel, R.color.red_12) { view.showCancelBookingDialog() })
            // Absence can be marked from the start until 24 hours after the end, only for
            // doctor-scheduled bookings not already absent. For example, with an end at 10:00, it
            // is offered at 20:00 the same day but not at 11:00 the next day.
            booking.start.isBeforeNow && now.isBefore(booking.end.plusHours(24)) && booking.attendance != Attendance.Absent && booking.scheduledBy == ScheduledBy.Doctor -> listOf(
                    ButtonAdapter(R.string.visit_details_mark_absence, R.color.red_12) { markPatientAbsence(booking.id) { view.delete(this) } }
            )
            else -> emptyList()
        }
    }

    /**
     * The absence update runs on the schedulers from applySchedulers, and the callback is the
     * handler passed to smartSubscribe.
     */
    private fun markPatientAbsence(bookingId: Int, callback: () -> Unit) {
        subscriptions += updateEventApi.updateEventAttendance(bookingId, Attendance.Absent)
                .applySchedulers()
                .smartSubscribe {
                    callback()
                }
    }

    private fun getInformationList(booking: Booking, call: () -> Unit): List<ItemAdapter<out BaseViewHolder>> {
        // Every entry is non-null, so listOfNotNull keeps them all. The filter then removes
        // DetailAdapter items whose title is null or blank, while the LoadingAdapter always stays.
        return listOfNotNull(
                DetailAdapter(booking.patient?.gender?.stringId, R.string.common_gender, R.drawable.gender_visit_details),
                DetailAdapter(booking.patient?.nin, R.string.common_nin, R.drawable.nin_visit_details),
                DetailAdapter(booking.patient?.birthDate, R.string.common_birth_date, R.drawable.other_visit_details),
                DetailAdapter(booking.patient?.email, R.string.settings_email, R.drawable.email_icon) { view.email(booking.patient?.email!!) },
                DetailAdapter(booking.patient?.phone, R.string.common_phone, R.drawable.phone_visit_details) { call() },
                DetailAdapter(booking.service?.name, getDurationAndPriceText(booking), R.drawable.type_visit_details),
                DetailAdapter(booking.schedule.name, null, R.drawable.location_icon),
                LoadingAdapter(),
                DetailAdapter(booking.comment, "", R.drawable.comment_icon)
        ).filterNot { it is DetailAdapter && it.title.isNullOrBlankString() }
    }

    /**
     * Null parts are skipped, so a time label of "30 min" with no price gives "30 min", and both
     * missing gives an empty string.
     */
    private fun getDurationAndPriceText(booking: Booking) = listOfNotNull(
            booking.getTimeLabelText(view.resources),
            booking.getFormattedPrice(view.resources)
    ).joinToString(", ")

    private fun fillExtraFields(booking: Booking) {
        // Without a patient, no messages are fetched, but the view still receives an empty list of
        // extra fields.
        if (booking.patient == null) {
            view.addExtraFields(emptyList())
        } else {
            val messagesObservable: Observable<List<Message>> = getPatientMessagesApi.call(booking.patient!!.id)
            val reminderObservable = getReminderObservable()
            // Zip emits only when both sources have emitted. The reminder source emits once, so at
            // most one list is produced, and a missing message field or null reminder is dropped
            // from it.
            val list = Observable.zip(messagesObservable, reminderObservable) { messages, reminderAdapter ->
                listOfNotNull(
                        makeMessageField(messages),
                        reminderAdapter
                )
            }

            subscriptions += list.applySchedulers().smartSubscribe { view.addExtraFields(it) }
        }
    }

    fun makeMessageField(messages: List<Message>): DetailAdapter? {
        // The newest message is chosen by createdAt. An empty list yields null, so no message
        // field is shown.
        return messages.maxBy { it.createdAt }?.let {
            BookingDetailsMessageAdapter(it) {
                view.startMessagesActivity()
            }
        }
    }

    // True for null and for blank strings; any other non-null value counts as filled
    private fun Any?.isNullOrBlankString(): Boolean = this == null || (this is String && this.isBlank())

}
