/*
 * Sets up process-wide libraries when the app starts: crash reporting, one shared Gson that reads
 * and writes Joda dates, the preference library backed by that Gson, and Stetho. The order inside
 * onCreate matters, because PreferenceHolder is handed whatever globalGson holds at that moment.
 */
package com.dornero.doctor

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.dornero.doctor.common.formatApiDateTimePattern
import com.dornero.doctor.common.formatDayPattern
import com.dornero.doctor.common.parsing.jsonconverters.DateTimeConverter
import com.dornero.doctor.common.parsing.jsonconverters.LocalDateConverter
import com.facebook.stetho.Stetho
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.GsonBuilder
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import com.marcinmoskala.minions.globalGson
import io.fabric.sdk.android.Fabric
import org.joda.time.DateTime
import org.joda.time.LocalDate

class App : Application() {

    /**
     * Built on first access and then reused for the life of this App instance.
     */
    val googleAnalyticsTracker: Tracker by lazy {
        GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker)
    }

    override fun onCreate() {
        super.onCreate()
        initCrashlytics()
        // Must run before setUpPreference, or PreferenceHolder would receive a Gson without the
        // date converters.
        setUpNewGlobalGson()
        setUpPreference()
        Stetho.initializeWithDefaults(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files are loadable
        // before any library is initialised.
        MultiDex.install(this)
    }

    private fun initCrashlytics() {
        Fabric.with(this, Crashlytics())
    }

    /**
     * Replaces globalGson on every call; DateTime fields use the pattern "yyyy-MM-dd'T'HH:mm:ss"
     * and LocalDate fields use "yyyy-MM-dd".
     */
    fun setUpNewGlobalGson() {
        globalGson = GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, DateTimeConverter(formatApiDateTimePattern))
                .registerTypeAdapter(LocalDate::class.java, LocalDateConverter(formatDayPattern))
                .create()
    }

    private fun setUpPreference() {
        PreferenceHolder.setContext(applicationContext)
        PreferenceHolder.setPreferencesGson(globalGson)
    }
}
