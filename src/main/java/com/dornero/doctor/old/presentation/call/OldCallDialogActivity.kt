/*
 * Title-less, full-width dialog Activity that shows a name and phone number and logs an analytics
 * event when created. It closes on the cancel button or when an OldCallFinishedEvent arrives over
 * OldBus. ActivityStarter injects its arguments from the launching Intent. The bus subscription
 * lasts only from onResume to onPause, and dragging the root layout moves the window vertically.
 */
package com.dornero.doctor.old.presentation.call

import activitystarter.ActivityStarter
import activitystarter.Arg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.old.common.OldBus
import com.dornero.doctor.old.common.oldGoogleAnalyticsTracker
import com.dornero.doctor.old.common.send
import com.dornero.doctor.old.presentation.call.events.OldCallFinishedEvent

class OldCallDialogActivity : Activity(), OldBus.Passenger {

    companion object {

        fun start(context: Context, name: String, number: String) {
            // NEW_TASK lets this start from a Context that is not an Activity, such as a service
            // or receiver.
            OldCallDialogActivityStarter.startWithFlags(context, name, number, Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    @Arg
    lateinit var name: String
    @Arg
    lateinit var number: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.old_dialog_call)
        // Fills the @Arg fields from the Intent extras; it must run before name and number are
        // read below.
        ActivityStarter.fill(this)

        // Widens the window to full screen width while keeping its height to the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setMoveListener()

        (findViewById(R.id.nameView) as TextView).text = name
        (findViewById(R.id.phoneView) as TextView).text = number

        (findViewById(R.id.cancelButtonView) as ImageView).setOnClickListener {
            finish()
        }

        oldGoogleAnalyticsTracker.send("Matched", "Phone")
    }

    override fun onResume() {
        // Registers only while resumed, so a call-finished event sent while paused does not reach
        // this Activity.
        OldBus.getIn(this)
        super.onResume()
    }

    override fun onPause() {
        OldBus.getOut(this)
        super.onPause()
    }

    /**
     * Called by OldBus when the call ends, closing the dialog.
     */
    fun onEvent(event: OldCallFinishedEvent) {
        finish()
    }

    // Lets the dialog window be dragged vertically
    private fun setMoveListener() {
        var yDelta = 0f
        (findViewById(R.id.view) as LinearLayout).setOnTouchListener { v, event ->
            when (event.action) {
                // Remembers where the finger landed inside the view; e.g. down at y=40 and a move
                // to y=55 shifts the window by 15 pixels.
                MotionEvent.ACTION_DOWN -> yDelta = event.y
                MotionEvent.ACTION_MOVE -> updatePosition(event.y - yDelta)
            }
            // Consuming ACTION_DOWN is what keeps the later ACTION_MOVE events coming to this
            // listener.
            true
        }
    }

    private fun updatePosition(dY: Float) {
        val window = window.decorView
        val layoutParams = window.layoutParams

        (layoutParams as WindowManager.LayoutParams).y += dY.toInt()
        // Anchoring to the top makes y count downward from the top of the screen rather than from
        // the center.
        layoutParams.gravity = Gravity.TOP or Gravity.START
        windowManager.updateViewLayout(window, layoutParams)
    }
}
