/*
 * A ViewPager whose swiping can be switched off: while isPagingEnabled is false, it neither
 * handles nor intercepts touches, so they are left to child views.
 */
package com.dornero.doctor.old.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class OldBlockableViewPager(c: Context, attrs: AttributeSet) : ViewPager(c, attrs) {
    var isPagingEnabled = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isPagingEnabled) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isPagingEnabled) super.onInterceptTouchEvent(ev) else false
    }
}
