/*
 * Runs one routine over the new and the old patient-app screens. It builds the screen with no
 * intent and checks that its button reads as a download and starts a store view for the patient
 * package. It then registers that package and a launcher activity with Robolectric's package
 * manager, builds a second screen, and checks that the button now reads as open and starts that
 * activity. After both taps the screen must be finishing. App singletons are reset before each
 * test; no server is used.
 */
package com.dornero.doctor.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.widget.Button
import com.dornero.doctor.R
import com.dornero.doctor.nextStartedIntent
import com.dornero.doctor.old.presentation.patient.OldDownloadOrOpenPatientAppActivity
import com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivity
import com.dornero.doctor.resetAppSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The patient-app screens: the button opens the patient app when installed, its store page otherwise. */
@RunWith(RobolectricTestRunner::class)
class PatientAppTest {

    /**
     * A single package name shared by the store link, the installed package and its launcher
     * component.
     */
    private val patientApp = "com.dornero.patient"

    @Before
    fun setUp() = resetAppSingletons()

    @Test
    fun newScreenOpensTheStorePageOrTheInstalledApp() = check(DownloadOrOpenPatientAppActivity::class.java)

    @Test
    fun oldScreenOpensTheStorePageOrTheInstalledApp() = check(OldDownloadOrOpenPatientAppActivity::class.java)

    private fun check(screenType: Class<out Activity>) {
        // Built before installPatientApp runs, so the package manager knows no such package yet.
        val toStore = Robolectric.buildActivity(screenType).setup().get()
        tapGo(toStore, "Download the patient app")
        val store = nextStartedIntent()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=$patientApp", store.dataString)
        assertTrue(toStore.isFinishing)

        // Done before the second screen is built, because that screen's label is expected to read
        // as open as soon as it is set up.
        installPatientApp()
        val toApp = Robolectric.buildActivity(screenType).setup().get()
        tapGo(toApp, "Open the patient app")
        // The started intent names exactly the launcher component registered in installPatientApp.
        assertEquals(ComponentName(patientApp, "$patientApp.Main"), nextStartedIntent()!!.component)
        assertTrue(toApp.isFinishing)
    }

    private fun tapGo(screen: Activity, label: String) {
        val go = screen.findViewById<Button>(R.id.download_or_open_patient_app_go_go_go)
        // Checking the label first ties each tap to the state the screen showed.
        assertEquals(label, go.text.toString())
        go.performClick()
    }

    private fun installPatientApp() {
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Registers the package, its Main activity and a MAIN/LAUNCHER filter on that activity,
        // giving the package manager a launchable entry point for the package.
        packages.installPackage(PackageInfo().apply { packageName = patientApp })
        val main = ComponentName(patientApp, "$patientApp.Main")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
