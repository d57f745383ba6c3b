/*
 * Each function here returns a ReadWriteProperty delegate that links a property of an owner type T
 * to a view. The view is reached through a KProperty1 reference. That reference is called again on
 * every get and set, so the view field is read only when the property is used, not when the
 * delegate is made. The text and drawable delegates also show or hide their view, depending on
 * whether the value is empty.
 */
package com.dornero.doctor.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.marcinmoskala.minions.isVisible
import com.marcinmoskala.minions.setVisible
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

fun <T> bindToText(viewProperty: KProperty1<T, TextView>) = object : ReadWriteProperty<T, String?> {
    // Returns the view's current text as a String and never null, even though the property type is
    // String?.
    override fun getValue(thisRef: T, property: KProperty<*>) = viewProperty(thisRef).text.toString()

    override fun setValue(thisRef: T, property: KProperty<*>, value: String?) {
        viewProperty(thisRef).apply {
            // A non-empty value such as "Dr" is written and the view is shown. Null or "" only
            // hides the view and leaves the old text in place, so the getter still returns that
            // hidden text.
            val shouldBeVisible = if (value != null && value != "") {
                text = value
                true
            } else false
            setVisible(shouldBeVisible)
        }
    }
}

fun <T> bindToEditText(viewProperty: KProperty1<T, EditText>) = object : ReadWriteProperty<T, String> {
    // Reads are trimmed but writes are not, so setting "  a " and reading it back gives "a".
    override fun getValue(thisRef: T, property: KProperty<*>) = viewProperty(thisRef).text.toString().trim()

    override fun setValue(thisRef: T, property: KProperty<*>, value: String) {
        viewProperty(thisRef).setText(value)
    }
}

fun <T> bindToEnable(viewProperty: KProperty1<T, View>) = object : ReadWriteProperty<T, Boolean> {
    override fun getValue(thisRef: T, property: KProperty<*>) = viewProperty(thisRef).isEnabled

    override fun setValue(thisRef: T, property: KProperty<*>, value: Boolean) {
        viewProperty(thisRef).isEnabled = value
    }
}

fun <T> bindToDrawable(viewProperty: KProperty1<T, ImageView>) = object : ReadWriteProperty<T, Drawable?> {

    override fun getValue(thisRef: T, property: KProperty<*>) = viewProperty(thisRef).drawable

    override fun setValue(thisRef: T, property: KProperty<*>, value: Drawable?) {
        viewProperty(thisRef).apply {
            // A null drawable hides the view without clearing its image, so the getter keeps
            // returning the previous drawable.
            setVisible(value != null)
            value?.let { setImageDrawable(it) }
        }
    }
}

fun <T> bindToVisibility(viewProperty: KProperty1<T, View>) = object : ReadWriteProperty<T, Boolean> {
    override fun getValue(thisRef: T, property: KProperty<*>): Boolean = viewProperty(thisRef).isVisible

    override fun setValue(thisRef: T, property: KProperty<*>, value: Boolean) {
        viewProperty(thisRef).setVisible(value)
    }
}
