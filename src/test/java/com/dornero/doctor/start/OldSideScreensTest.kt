/*
 * Opens two old screens that need no server and checks the texts they show: one through its deep
 * link, resolved by the package manager as Android would, and one by explicit class. open resolves
 * the intent to an activity class and builds it, and texts gathers every TextView string under a
 * view.
 */
package com.dornero.doctor.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.OldTestActivity
import com.dornero.doctor.old.presentation.sms.OldSmsInformationActivity
import com.dornero.doctor.resetAppSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SMS-information screen behind its deep link and the adapter test screen. */
@RunWith(RobolectricTestRunner::class)
class OldSideScreensTest {

    /** Neither screen calls the server; the app's singletons still start anew. */
    @Before
    fun setUp() {
        resetAppSingletons()
    }

    @Test
    fun smsInformationLinkOpensTheSmsInformationScreen() {
        // Carries the BROWSABLE category, as a link opened from a browser would.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sherif-activity://sms-information-activity"))
                .addCategory(Intent.CATEGORY_BROWSABLE)

        val screen = open(intent)

        assertEquals(OldSmsInformationActivity::class.java, screen.javaClass)
        // Searches from the window's decor view, so every shown text counts.
        assertTrue(texts(screen.window.decorView).contains(screen.getString(R.string.onboarding_sms_title)))
    }

    @Test
    fun testScreenShowsItsSampleRows() {
        val screen = open(Intent(RuntimeEnvironment.getApplication(), OldTestActivity::class.java))

        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The adapter holds four rows, and the two checked names must be among the laid-out texts.
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(texts(list).containsAll(listOf("Michal Michalski", "Pawel Pawlowicz")))
    }

    /** Opens what the package manager resolves the intent to, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        // It throws if no activity matches the intent.
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        val type = Class.forName(info.name) as Class<Activity>
        // The resolved class name is set on the intent, so the built activity receives an explicit
        // intent for it.
        return Robolectric.buildActivity(type, intent.setClassName(info.packageName, info.name)).setup().get()
    }

    /**
     * Unlike the settings test's texts, visibility is not checked here, so hidden views count too.
     */
    private fun texts(view: View): List<String> =
            ((view as? TextView)?.let { listOf(it.text.toString()) } ?: emptyList()) +
                    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())
}
