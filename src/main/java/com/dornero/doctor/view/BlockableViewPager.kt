/*
 * A ViewPager whose swiping can be switched off. While isPagingEnabled is false, both touch
 * handlers return false, so it neither takes touches from its children nor consumes swipes.
 */
package com.dornero.doctor.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class BlockableViewPager(c: Context, attrs: AttributeSet) : ViewPager(c, attrs) {

    var isPagingEnabled: Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when {
            this.isPagingEnabled -> super.onTouchEvent(event)
            else -> false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when {
            this.isPagingEnabled -> super.onInterceptTouchEvent(event)
            else -> false
        }
    }
}
