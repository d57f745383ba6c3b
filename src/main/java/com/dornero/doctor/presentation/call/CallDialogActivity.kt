/*
 * Shows an incoming caller's name and number in a full-width, title-less window that the user can
 * drag up and down. The window closes on the cancel button, or when a CallFinishedEvent arrives
 * while the activity is resumed. It also sends a "Matched"/"Phone" analytics event on creation.
 */
package com.dornero.doctor.presentation.call

import activitystarter.ActivityStarter
import activitystarter.Arg
import activitystarter.MakeActivityStarter

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornero.doctor.R
import com.dornero.doctor.common.Bus
import com.dornero.doctor.common.googleAnalyticsTracker
import com.dornero.doctor.common.send
import com.dornero.doctor.presentation.call.events.CallFinishedEvent

@MakeActivityStarter
class CallDialogActivity : Activity(), Bus.Passenger {

    /**
     * Filled from the launching intent by ActivityStarter.fill, so neither field may be read
     * before that call.
     */
    @Arg lateinit var name: String
    @Arg lateinit var number: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_call)
        // Must run before name and number are read below, or the lateinit fields would throw.
        ActivityStarter.fill(this)

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setMoveListener()

        findViewById<TextView>(R.id.nameView).text = name
        findViewById<TextView>(R.id.phoneView).text = number

        findViewById<ImageView>(R.id.cancelButtonView).setOnClickListener { finish() }

        googleAnalyticsTracker.send("Matched", "Phone")
    }

    override fun onResume() {
        // Paired with getOut in onPause, so this activity is on the Bus only while resumed.
        Bus.getIn(this)
        super.onResume()
    }

    override fun onPause() {
        Bus.getOut(this)
        super.onPause()
    }

    fun onEvent(event: CallFinishedEvent) {
        finish()
    }

    /**
     * orgY is shared by every event through the closure. Each ACTION_DOWN resets it, and each
     * ACTION_MOVE shifts the window by the distance from it.
     */
    private fun setMoveListener() {
        var orgY = 0f
        val listener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> orgY = event.y
                MotionEvent.ACTION_MOVE -> {
                    val dy = event.y - orgY
                    updatePosition(dy)
                }
            }
            // Consuming every event keeps the move events coming after ACTION_DOWN.
            true
        }
        val view = findViewById<LinearLayout>(R.id.view)

        view.setOnTouchListener(listener)
    }

    /**
     * Gravity TOP|START makes y an offset from the screen top. For example, y 100 with dY 20
     * becomes 120, moving the window 20 pixels down.
     */
    private fun updatePosition(dY: Float) {
        val windowView = window.decorView
        val windowParams = windowView.layoutParams as WindowManager.LayoutParams
        windowParams.y += dY.toInt()
        windowParams.gravity = Gravity.TOP or Gravity.START
        windowManager.updateViewLayout(windowView, windowParams)
    }
}
