/*
 * Screen that sends the user to the patient app. It fills a description with the app name, then
 * sets its single button either to launch the patient app, when the detector reports it installed,
 * or to open the app's Play Store page. Either click closes this screen after starting the target.
 */
package com.dornero.doctor.presentation.patient

import activitystarter.MakeActivityStarter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.common.getPatientAppId
import com.dornero.doctor.presentation.common.BaseActivity
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.toast

@MakeActivityStarter
class DownloadOrOpenPatientAppActivity : BaseActivity() {

    private val descriptionView by bindView<TextView>(R.id.download_or_open_patient_app_description)
    private val goButton by bindView<Button>(R.id.download_or_open_patient_app_go_go_go)
    private val patientAppDetector by PatientAppDetector.lazyGet(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_or_open_patient_app_activity)
        initViews()
    }

    private fun initViews() {
        initDescriptionView()
        // Installation is checked only once, in onCreate, so the button keeps its action even if
        // the app is installed or removed while this screen stays open.
        if (patientAppDetector.isInstalled()) {
            initOpenPatientApp()
        } else {
            initDownloadPatientApp()
        }
    }

    private fun initDescriptionView() {
        val descriptionTemplate = getString(R.string.patient_notice_subtitle)
        val appName = getString(R.string.system_app_name)
        // Only the exact, case-sensitive {app_name} placeholder is replaced; a template without it
        // is shown unchanged.
        descriptionView.text = descriptionTemplate.replace("{app_name}", appName, ignoreCase = false)
    }

    private fun initOpenPatientApp() {
        goButton.setText(R.string.patient_notice_open_patient_app)
        goButton.setOnClickListener {
            // An app with no launch entry, or one removed meanwhile, is offered for download instead.
            packageManager.getLaunchIntentForPackage(getPatientAppId())?.let { startActivity(it) } ?: showGooglePlayDownloadPage()
            finish()
        }
    }

    private fun initDownloadPatientApp() {
        goButton.setText(R.string.patient_notice_download_patient_app)
        goButton.setOnClickListener {
            showGooglePlayDownloadPage()
            finish()
        }
    }

    private fun showGooglePlayDownloadPage() {
        try {
            // The market: scheme needs a store app to handle it; without one startActivity throws
            // ActivityNotFoundException, caught below.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPatientAppId())))

        } catch (e: ActivityNotFoundException) {
            // The failure is only logged and toasted; the click handler still finishes the
            // activity afterwards.
            logError(e)
            toast("Google Play must be installed for this action")
        }
    }
}
