// Stand-in replacement for the minions library, written from the app's calls (context helpers).
package com.marcinmoskala.minions

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast

fun Context.toast(text: String?) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/** The default SharedPreferences, the same store PreferenceHolder uses. */
fun Context.getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

val Context.alarmManager: AlarmManager
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager

fun Context.getNotificationManager(): NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.getInflater(): LayoutInflater = LayoutInflater.from(this)

fun Context.getAppVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/** True when the phone book has a contact with this number (needs READ_CONTACTS). */
fun contactExists(context: Context, number: String): Boolean {
    val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
    val cursor = context.contentResolver.query(uri, arrayOf(BaseColumns._ID), null, null, null) ?: return false
    try {
        return cursor.moveToFirst()
    } finally {
        cursor.close()
    }
}

fun Any?.logError(error: Throwable, message: String = error.message ?: "Error") {
    Log.e(this?.javaClass?.simpleName ?: "Error", message, error)
}
