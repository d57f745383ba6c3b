// Stand-in replacement for the minions library, written from the app's calls (view helpers).
package com.marcinmoskala.minions

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

@Suppress("UNCHECKED_CAST")
fun <T> Activity.bindView(id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun <T> Dialog.bindView(id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.ViewHolder.bindView(id: Int): Lazy<T> = lazy { itemView.findViewById<View>(id) as T }

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun TextView.setTextOrHide(text: String?) {
    if (text.isNullOrBlank()) {
        setVisible(false)
    } else {
        this.text = text
        setVisible(true)
    }
}

fun TextView.setTextOrHide(@StringRes id: Int?) {
    if (id == null) {
        setVisible(false)
    } else {
        setText(id)
        setVisible(true)
    }
}

fun TextView.getTrimmedText(): String = text.toString().trim()

fun ImageView.playAnimation() {
    (background as AnimationDrawable).start()
}

fun Activity.extraBoolean(key: String, default: Boolean): Lazy<Boolean> = lazy { intent.getBooleanExtra(key, default) }
