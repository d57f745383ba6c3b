/*
 * Robolectric tests of incoming-call handling, for both the current and the old flow: a dialog
 * naming the calling patient, a missed-call notification that dials back, and, in the old flow, an
 * SMS auto-reply with a profile link. Tests act only through phoneState, which broadcasts a
 * phone-state change and then idles the main looper, so the receivers have acted before the next
 * step. Results are read from started intents, from the shadow NotificationManager and from the
 * shadow SmsManager's last sent message. Each test begins in the idle state with cleared SMS
 * records. PhoneBook stands in for the contacts provider and holds one number.
 */
package com.dornero.doctor.call

import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.logIn
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.call.OldCallDialogActivity
import com.dornero.doctor.old.presentation.home.update.OldUpdateService
import com.dornero.doctor.old.service.OldPref
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.call.CallDialogActivity
import com.dornero.doctor.startServer
import com.dornero.doctor.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** N15, N16, O13, O14, O15: caller ID, the missed-call notification and the SMS auto-reply. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read fresh from the shadow at each use, so the list always holds the notifications posted so
     * far.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private val ringing = TelephonyManager.EXTRA_STATE_RINGING
    private val idle = TelephonyManager.EXTRA_STATE_IDLE

    @Before fun start() {
        server = startServer()
        // Starting idle makes each later ringing a new transition.
        phoneState(idle)
        // Cleared so that a message left from another test is not read as one sent by this test.
        shadowOf(SmsManager.getDefault()).apply { clearLastSentTextMessageParams(); clearLastSentMultipartTextMessageParams() }
    }

    @After fun stop() { server.stop() }

    @Test
    fun patientCallingShowsTheNameAndAMissedCallDialsBack() {
        logIn("agenda@mail.example", "agenda123")
        phoneState(ringing, "+48600100200")
        // The dialog's intent is taken from the started intents, and the activity is built from it
        // by hand.
        val dialog = Robolectric.buildActivity(CallDialogActivity::class.java, waitForCallDialog(CallDialogActivity::class.java)).setup().get()
        assertEquals("Jan Kowalski", dialog.findViewById<TextView>(R.id.nameView).text)
        phoneState(idle)
        // The dialog must finish on the idle broadcast alone, with no user action.
        assertTrue("the call's end closes the dialog", dialog.isFinishing)
        waitUntil("the missed-call notification") { notifications.isNotEmpty() }
        assertEquals("Jan Kowalski - +48600100200", shadowOf(notifications.single()).contentText)
        // Sending the notification's content intent must start a dial intent to the caller.
        notifications.single().contentIntent.send()
        assertEquals(Uri.parse("tel:+48600100200"), nextStartedIntent()!!.data)
    }

    /** Numbers of no patient (one that the server's search finds a part of) show nothing, nor
     * does a patient with caller ID off, nor an answered call; a patient's missed call afterwards
     * is all that shows. */
    @Test
    fun unknownNumbersCallerIdOffAndAnsweredCallsShowNothing() {
        logIn("agenda@mail.example", "agenda123")
        // Neither number belongs to a patient; the second matches only part of one.
        for (number in listOf("+48500900900", "100200")) {
            phoneState(ringing, number)
            phoneState(idle)
        }
        Pref.showPatientCalling = false
        phoneState(ringing, "+48600100200")
        // Going off-hook before idle makes the call answered, so it is not missed.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(idle)
        Pref.showPatientCalling = true
        phoneState(ringing, "+48600200300")
        val dialog = waitForCallDialog(CallDialogActivity::class.java)
        // The name is checked from the intent extra without building the activity.
        assertEquals("Maria Wiśniewska", dialog.getStringExtra("nameStarterKey"))
        phoneState(idle)
        waitUntil("the missed-call notification") { notifications.isNotEmpty() }
        // startedDialogs consumes the remaining intents; none may be another call dialog.
        assertEquals("no other dialog", 0, startedDialogs(CallDialogActivity::class.java))
        assertEquals(listOf("Maria Wiśniewska - +48600200300"), notifications.map { shadowOf(it).contentText })
    }

    @Test
    fun oldPatientCallingShowsTheNameAndAMissedCallDialsBackAndGetsTheProfileLink() {
        logIn("doctor@mail.example", "doctor123")
        // Takes started services until the update service turns up (first throws if there is
        // none), then runs it so that the patients' numbers are fetched.
        val update = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == OldUpdateService::class.java.name }
        Robolectric.buildService(OldUpdateService::class.java, update).create().startCommand(0, 1)
        // The old flow matches callers against this saved list, so it must be filled first.
        waitUntil("the phone book of patients") { OldPref.oldSavedPatientNumbersRecord?.list?.isNotEmpty() == true }

        phoneState(ringing, "+48601100200")
        val dialog = Robolectric.buildActivity(OldCallDialogActivity::class.java, waitForCallDialog(OldCallDialogActivity::class.java)).setup().get()
        assertEquals("Katarzyna Lewandowska", dialog.findViewById<TextView>(R.id.nameView).text)
        phoneState(idle)
        assertTrue("the call's end closes the dialog", dialog.isFinishing)
        assertEquals("Katarzyna Lewandowska - +48601100200", shadowOf(notifications.single()).contentText)
        notifications.single().contentIntent.send()
        assertEquals(Uri.parse("tel:+48601100200"), nextStartedIntent()!!.data)
        waitUntil("the reply SMS") { sentSms() != null }
        // The expected text is the reply text, a space, then the server URL, "s/" and the only
        // short-link key; single fails unless exactly one link exists.
        assertEquals("+48601100200" to app.getString(R.string.sms_reply_text) + " " + server.url() + "s/" + server.data.shortLinks.keys.single(), sentSms())
        // A single-part send is recorded, not a multipart one.
        assertNotNull("a plain text under 160 characters goes as one SMS", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams)
    }

    /** One SMS with the profile link, only to a missed mobile number, and to a contact only with
     * "also to contacts" on. An unknown number shows no name and no notification. */
    @Test
    fun oldAutoReplyFollowsItsRules() {
        logIn("doctor@mail.example", "doctor123")
        // Registers PhoneBook under the contacts authority, so contact lookups reach it.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        // With sending off, this missed call gets no reply.
        OldPref.oldSendSms = false
        missedCall("+48501234567")
        OldPref.oldSendSms = true
        OldPref.oldSendSmsToContacts = false
        // The contact gets no reply while "also to contacts" is off.
        missedCall(PhoneBook.contact)
        missedCall("+48221234567")
        phoneState(ringing, "+48501234567")
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(idle)
        // Only this final missed call is expected to get a reply; the earlier calls, including the
        // answered one, send nothing.
        missedCall("+48501234567")
        waitUntil("the reply SMS") { sentSms() != null }
        assertEquals("+48501234567", sentSms()!!.first)
        // Only one short link is requested across all the calls.
        assertEquals("one link asked for", 1, server.data.shortLinks.size)
        assertEquals("an unknown number shows no name", 0, startedDialogs(OldCallDialogActivity::class.java))
        // None of these numbers is a patient, so no notification is posted.
        assertEquals(listOf<Notification>(), notifications)

        OldPref.oldSendSmsToContacts = true
        missedCall(PhoneBook.contact)
        // After "also to contacts" is turned on, the last SMS goes to the contact.
        waitUntil("the reply SMS to the contact") { sentSms()?.first == PhoneBook.contact }
    }

    /** The phone's own broadcast, sent as Android sends it to the receivers of the manifest. */
    private fun phoneState(state: String, number: String? = null) {
        val intent = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
        // The number is attached only when one is given, as with ringing.
        number?.let { intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, it) }
        app.sendBroadcast(intent)
        // Runs the queued main-thread work so the receivers finish before the call returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun missedCall(number: String) {
        phoneState(ringing, number)
        phoneState(idle)
    }

    private fun waitForCallDialog(type: Class<*>): Intent {
        var dialog: Intent? = null
        waitUntil("the call dialog") {
            // Intents ahead of the match are taken and dropped; at most one matching intent is
            // consumed.
            dialog = generateSequence { nextStartedIntent() }.firstOrNull { it.component?.className == type.name }
            dialog != null
        }
        return dialog!!
    }

    /**
     * Consumes every remaining started intent while counting those of the given type.
     */
    private fun startedDialogs(type: Class<*>) = generateSequence { nextStartedIntent() }.count { it.component?.className == type.name }

    /** The number and the whole text of the SMS sent last, or null. */
    private fun sentSms(): Pair<String, String>? {
        val sms = shadowOf(SmsManager.getDefault())
        // A single-part message wins; otherwise the multipart parts are joined back into one text.
        sms.lastSentTextMessageParams?.let { return it.destinationAddress to it.text }
        return sms.lastSentMultipartTextMessageParams?.let { it.destinationAddress to it.parts.joinToString("") }
    }

    /** The phone's contacts: one number. */
    class PhoneBook : ContentProvider() {
        companion object { const val contact = "+48502000111" }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
                MatrixCursor(arrayOf(BaseColumns._ID)).apply { if (uri.lastPathSegment == contact) addRow(arrayOf(1)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
