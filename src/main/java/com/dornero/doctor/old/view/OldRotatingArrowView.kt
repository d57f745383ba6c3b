/*
 * An arrow image starts rotated 180 degrees, and each toggle plays a half-turn animation about its
 * centre. After each turn it flips isExpanded and passes the new state to the callback.
 * mCurrentRotation carries the animation's start angle from one call to the next.
 */
package com.dornero.doctor.old.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dornero.doctor.R

class OldRotatingArrowView(c: Context, attr: AttributeSet) : ImageView(c, attr) {

    private var mCurrentRotation = 360f
    var isExpanded = false
        private set

    init {
        setImageResource(R.drawable.old_dropdown_icon)
        rotation = 180f
    }

    override fun onAttachedToWindow() {
        if (!isInEditMode)
            super.onAttachedToWindow()
    }

    fun toggle(l: (Boolean) -> Unit) {
        // Trace from the start value of 360: the first toggle animates 360 to 180 and stores 180.
        // The second animates 180 to 360 and stores 0.
        val degreeChange = if (isExpanded) 180f else -180f
        val deg = mCurrentRotation + degreeChange
        val animRotate = RotateAnimation(
                mCurrentRotation, deg,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()
            // These keep the end angle on screen after the animation, since the view's rotation
            // property is never changed here.
            fillAfter = true
            isFillEnabled = true
            duration = 300L
        }
        this.startAnimation(animRotate)
        mCurrentRotation = (mCurrentRotation + 180f) % 360f
        isExpanded = !isExpanded
        l(isExpanded)
    }
}
