/*
 * Shows a notice about the patient app with one button. If the detector reports the app installed,
 * the button launches it; otherwise it opens the app's Play Store page. onCreate sets the layout
 * and then calls initViews, which fills the description and picks the button's label and action.
 * Each click finishes this activity once it has acted.
 */
package com.dornero.doctor.old.presentation.patient

import activitystarter.MakeActivityStarter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.old.common.oldPatientAppId
import com.dornero.doctor.old.presentation.common.OldBaseActivity
import com.marcinmoskala.minions.bindView
import com.marcinmoskala.minions.logError
import com.marcinmoskala.minions.toast

@MakeActivityStarter
class OldDownloadOrOpenPatientAppActivity : OldBaseActivity() {
    private val descriptionView : TextView by bindView(R.id.download_or_open_patient_app_description)
    private val goButton : Button by bindView(R.id.download_or_open_patient_app_go_go_go)
    private val patientAppDetector : OldPatientAppDetector by OldPatientAppDetector.lazyGet(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_download_or_open_patient_app_activity)
        initViews()
    }

    private fun initViews() {
        initDescriptionView()
        // The label and action are chosen once, at creation. Installing the app while this screen
        // is open does not change them.
        if (patientAppDetector.isInstalled()) {
            initOpenPatientApp()
        } else {
            initDownloadPatientApp()
        }
    }

    private fun initDescriptionView() {
        val descriptionTemplate = getString(R.string.patient_notice_subtitle)
        val appName = getString(R.string.system_app_name)
        // Fills the {app_name} placeholder in the subtitle with the app name string. A template
        // without that placeholder is shown unchanged.
        val descriptionText = descriptionTemplate.replace("{app_name}", appName)
        descriptionView.text = descriptionText
    }

    private fun initOpenPatientApp() {
        goButton.setText(R.string.patient_notice_open_patient_app)
        goButton.setOnClickListener {
            // An app with no launch entry, or one removed meanwhile, is offered for download instead.
            packageManager.getLaunchIntentForPackage(oldPatientAppId)?.let { startActivity(it) } ?: showGooglePlayDownloadPage()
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
            // The market scheme needs an app that handles it. Without one, startActivity throws
            // ActivityNotFoundException, which is caught below and shown as a toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ oldPatientAppId)))
        } catch(e : ActivityNotFoundException) {
            logError(e)
            toast("Google Play must be installed for this action")
        }
    }
}
