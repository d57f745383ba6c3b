/*
 * Builds a Boolean property delegate, starting at false, that shows a holder's progress bar while
 * true and its content while false. The holder is read from the host through the property
 * reference each time the value changes. The view update is posted to the main looper, so the
 * value may be set from any thread.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday.items.adapters

import android.os.Handler
import android.os.Looper
import com.marcinmoskala.minions.setVisible
import kotlin.properties.Delegates
import kotlin.reflect.KMutableProperty1

inline fun <T> oldSetUpLoader(holder: KMutableProperty1<T, out OldBaseViewHolderWithLoading?>, host: T) =
        Delegates.observable(false) { _, _, newValue ->
            holder.get(host)?.apply {
                val handler  = Handler(Looper.getMainLooper())
                // Visibility changes run later on the main thread, not within the setter call.
                handler.post {
                    progress.setVisible(newValue)
                    loadable.setVisible(!newValue)
                }
            }
        }
