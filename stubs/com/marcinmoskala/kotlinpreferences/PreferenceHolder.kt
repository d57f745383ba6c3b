// Stand-in replacement for com.marcinmoskala.kotlinpreferences.PreferenceHolder, written from the app's calls.
package com.marcinmoskala.kotlinpreferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Base of the app's preference objects. Every delegate reads and writes the default
 * SharedPreferences of the context given to setContext on each access (nothing is cached), so a
 * clear() of that file shows up as defaults at once. Boolean, Int, Long and String are stored
 * natively; any other type is stored as JSON through the Gson given to setPreferencesGson.
 */
abstract class PreferenceHolder {

    protected inline fun <reified T : Any> bindToPreferenceField(default: T, key: String): ReadWriteProperty<PreferenceHolder, T> =
            bindToPreferenceField(T::class, default, key)

    protected inline fun <reified T : Any> bindToPreferenceFieldNullable(key: String): ReadWriteProperty<PreferenceHolder, T?> =
            bindToPreferenceFieldNullable(T::class, key)

    protected fun <T : Any> bindToPreferenceField(clazz: KClass<T>, default: T, key: String): ReadWriteProperty<PreferenceHolder, T> =
            object : ReadWriteProperty<PreferenceHolder, T> {
                override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T =
                        read(clazz, key) ?: default

                override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) =
                        write(clazz, key, value)
            }

    protected fun <T : Any> bindToPreferenceFieldNullable(clazz: KClass<T>, key: String): ReadWriteProperty<PreferenceHolder, T?> =
            object : ReadWriteProperty<PreferenceHolder, T?> {
                override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T? =
                        read(clazz, key)

                override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T?) =
                        write(clazz, key, value)
            }

    companion object {
        private var preferences: SharedPreferences? = null
        private var gson: Gson = Gson()

        fun setContext(context: Context) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }

        fun setPreferencesGson(gson: Gson) {
            this.gson = gson
        }

        /**
         * Null when the key is absent.
         */
        @Suppress("UNCHECKED_CAST")
        private fun <T : Any> read(clazz: KClass<T>, key: String): T? {
            val prefs = preferences!!
            if (!prefs.contains(key)) return null
            return when (clazz) {
                Boolean::class -> prefs.getBoolean(key, false)
                Int::class -> prefs.getInt(key, 0)
                Long::class -> prefs.getLong(key, 0L)
                String::class -> prefs.getString(key, null)
                else -> gson.fromJson(prefs.getString(key, null), clazz.java)
            } as T?
        }

        /**
         * A null value removes the key.
         */
        private fun <T : Any> write(clazz: KClass<T>, key: String, value: T?) {
            val editor = preferences!!.edit()
            when {
                value == null -> editor.remove(key)
                clazz == Boolean::class -> editor.putBoolean(key, value as Boolean)
                clazz == Int::class -> editor.putInt(key, value as Int)
                clazz == Long::class -> editor.putLong(key, value as Long)
                clazz == String::class -> editor.putString(key, value as String)
                else -> editor.putString(key, gson.toJson(value))
            }
            editor.apply()
        }
    }
}
