/*
 * Builds property delegates that forward reads and writes to a view fetched through a property
 * reference on every access, so that view must be assigned before the delegated property is first
 * used. Setting empty text or a null drawable hides the view instead of updating its content.
 */
package com.dornero.doctor.old.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.marcinmoskala.minions.isVisible
import com.marcinmoskala.minions.setVisible
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

fun <T> oldBindToText(viewProperty: KProperty1<T, TextView>): ReadWriteProperty<T, String?> =
        object : ReadWriteProperty<T, String?> {

            override fun getValue(thisRef: T, property: KProperty<*>): String =
                    viewProperty.get(thisRef).text.toString()

            // Null or "" leaves the old text in place, so a later read returns that old text
            // rather than null.
            override fun setValue(thisRef: T, property: KProperty<*>, value: String?) {
                viewProperty.get(thisRef).let { textView ->
                    val isVisible = when (value) {
                        null, "" -> {
                            false
                        }
                        else -> {
                            textView.text = value
                            true
                        }
                    }
                    textView.setVisible(isVisible)
                }
            }
        }

fun <T> oldBindToDrawable(viewProperty: KProperty1<T, ImageView>): ReadWriteProperty<T, Drawable?> =
        object : ReadWriteProperty<T, Drawable?> {

            // Returns whatever drawable the view holds, even while the view is hidden.
            override fun getValue(thisRef: T, property: KProperty<*>): Drawable? =
                    viewProperty.get(thisRef).getDrawable()

            // Follows the same rule as text: null hides the view and keeps the previous drawable.
            override fun setValue(thisRef: T, property: KProperty<*>, value: Drawable?) {
                viewProperty.get(thisRef).let { imageView ->
                    imageView.setVisible(value != null)
                    if (value != null)
                        imageView.setImageDrawable(value)
                }
            }
        }

fun <T> oldBindToVisibility(viewProperty: KProperty1<T, View>): ReadWriteProperty<T, Boolean> =
        object : ReadWriteProperty<T, Boolean> {

            override fun getValue(thisRef: T, property: KProperty<*>): Boolean =
                    viewProperty.get(thisRef).isVisible

            override fun setValue(thisRef: T, property: KProperty<*>, value: Boolean) {
                viewProperty.get(thisRef).setVisible(value)
            }
        }
