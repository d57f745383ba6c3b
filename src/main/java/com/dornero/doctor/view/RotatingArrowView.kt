/*
 * An arrow ImageView starts at 180 degrees and plays a 300 ms, 180 degree rotation on each toggle.
 * It flips isExpanded and passes the new state to the caller's callback.
 */
package com.dornero.doctor.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dornero.doctor.R

class RotatingArrowView(c: Context, attr: AttributeSet) : ImageView(c, attr) {
    /**
     * Start angle of the next animation: 360, then 180 after the first toggle, then alternating 0
     * and 180.
     */
    private var mCurrentRotation = 360f

    var isExpanded = false
        private set

    init {
        setImageResource(R.drawable.dropdown_icon)
        rotation = 180f
    }

    override fun onAttachedToWindow() {
        if (!isInEditMode) {
            super.onAttachedToWindow()
        }
    }

    fun toggle(l: (isExpanded: Boolean) -> Unit) {
        val animation = RotateAnimation(
            mCurrentRotation,
            mCurrentRotation + if (isExpanded) 180 else -180,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )

        animation.interpolator = LinearInterpolator()
        // The animation changes the drawn transform, not the rotation property, so fillAfter keeps
        // the final angle visible.
        animation.fillAfter = true
        animation.isFillEnabled = true
        animation.duration = 300

        startAnimation(animation)

        //See declaration of init
        mCurrentRotation = (mCurrentRotation + 180) % 360
        isExpanded = !isExpanded
        // Called right after the animation starts, not when it finishes.
        l(isExpanded)
    }
}
