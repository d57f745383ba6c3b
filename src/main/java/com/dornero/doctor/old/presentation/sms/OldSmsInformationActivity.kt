/*
 * Shows the SMS information screen by inflating its layout and handing that layout's toolbar to
 * the base activity's initToolbar.
 */
package com.dornero.doctor.old.presentation.sms

import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.dornero.doctor.R
import com.dornero.doctor.old.presentation.common.OldBaseActivity

@MakeActivityStarter
class OldSmsInformationActivity : OldBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_activity_sms_information)

        // The toolbar is looked up only after setContentView, because findViewById searches the
        // inflated layout and finds nothing before it.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar)
    }
}
