/*
 * Small shared helpers: the current language from resources, an empty-to-null string mapping and a
 * colour mask.
 */
package com.dornero.doctor.old.common

import android.content.Context
import com.dornero.doctor.R

val Context.oldLanguage: String get() = getString(R.string.current_language)

/**
 * Both null and "" give null; any other string comes back unchanged.
 */
fun String?.oldNullIfEmpty(): String? = if(this == null || this.isEmpty()) null else this

/**
 * Clears the top byte of an ARGB colour, for example 0x80FF0000 and this mask gives 0x00FF0000.
 */
val oldAlphaFilter : Int = 0x00FFFFFF
