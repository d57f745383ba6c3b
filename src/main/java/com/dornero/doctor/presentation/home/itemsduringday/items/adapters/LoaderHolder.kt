/*
 * Builds a Boolean property delegate. On each assignment it reads the holder from host and posts
 * the change to the main thread. There it shows the progress bar and hides the content view for
 * true, or does the reverse for false.
 */
package com.dornero.doctor.presentation.home.itemsduringday.items.adapters

import android.os.Handler
import android.os.Looper
import com.marcinmoskala.minions.setVisible
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty1

fun <T> setUpLoader(holder: KMutableProperty1<T, out BaseViewHolderWithLoading?>, host: T): ReadWriteProperty<Any?, Boolean> =
        Delegates.observable(false) { _, _, newValue ->
            val loading = holder.get(host)
            // If the holder is null at assignment time, nothing is posted, but the new value is
            // still stored.
            if (loading != null) {
                // Toggle the progress indicator on the main thread
                Handler(Looper.getMainLooper()).post {
                    loading.progress.setVisible(newValue)
                    loading.loadable.setVisible(!newValue)
                }
            }
        }
