/*
 * Shared activity base that fills ActivityStarter arguments on create, sets up a toolbar whose
 * home button acts as back, and ties Pref's Boolean settings to runtime permissions. At
 * construction it reflects over Pref to pair each mutable property with the permissions named in
 * its PermissionsNeeded annotations. getPropertiesWithPermissionsDenied checks those pairs on API
 * 23+, askForAllPermissions requests the denied permissions, and onRequestPermissionsResult turns
 * off every setting that still lacks one.
 */
package com.dornero.doctor.presentation.common

import activitystarter.ActivityStarter

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.dornero.doctor.R
import com.dornero.doctor.presentation.Pref

import kotlin.Pair
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.declaredMemberProperties

open class BaseActivity : AppCompatActivity() {

    /**
     * Every mutable Pref property, cast to a Boolean property, paired with the flattened
     * permission lists of its PermissionsNeeded annotations; a property without the annotation
     * gets an empty list, so it is never reported as denied.
     */
    val propertiesWithPermissions: List<Pair<KMutableProperty1<Pref, Boolean>, List<String>>> =
            Pref::class.declaredMemberProperties
                    .filterIsInstance<KMutableProperty1<*, *>>()
                    .map { it as KMutableProperty1<Pref, Boolean> to it.annotations
                            .filterIsInstance<Pref.PermissionsNeeded>()
                            .flatMap { it.permissions.toList() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStarter.fill(this)
    }

    /**
     * supportActionBar!! relies on setSupportActionBar having just installed toolbar; the up arrow
     * enabled here is routed to onBackPressed by onOptionsItemSelected.
     */
    protected fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    protected fun setCancelIconAsBack() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.cancel_icon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Ignores requestCode and grantResults and re-checks the current permission state instead,
     * setting to false on the Pref object each property still missing a permission; distinct stops
     * a property from being set once per denied permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPropertiesWithPermissionsDenied()
                    .map { it.first }
                    .distinct()
                    .forEach { it.set(Pref, false) }
        }
    }

    /**
     * Returns true only when a permission request was started; false means nothing was denied or
     * the permission API is unavailable.
     */
    fun askForAllPermissions(): Boolean {
        val permissions = getPropertiesWithPermissionsDenied()
                .flatMap { it.second }
                .distinct()

        return askForPermissions(permissions)
    }

    /**
     * An empty list returns false without calling requestPermissions.
     */
    fun askForPermissions(permissions: List<String>): Boolean {
        return if (permissions.isEmpty()) {
            false
        } else {
            askIfNeeded(*permissions.toTypedArray())
        }
    }

    /**
     * Below API 23 nothing is reported. Otherwise a property is returned once for each of its
     * denied permissions: one needing CAMERA and RECORD_AUDIO, both denied, appears twice, which
     * is why callers apply distinct.
     */
    private fun getPropertiesWithPermissionsDenied(): List<Pair<KMutableProperty1<Pref, Boolean>, List<String>>> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return emptyList()
        }

        val permissionsDenied = propertiesWithPermissions
                .flatMap { it.second }
                .filter { checkSelfPermission(it) == PackageManager.PERMISSION_DENIED }

        return permissionsDenied.flatMap { permission ->
            propertiesWithPermissions.filter { it.second.contains(permission) }
        }
    }

    /**
     * Once any single permission is not granted, the whole set is requested with request code 0
     * and true is returned; a NoSuchMethodError from the permission API falls through to false.
     */
    private fun askIfNeeded(vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (permissions.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
                    requestPermissions(permissions, 0)
                    return true
                }
            } catch (e: NoSuchMethodError) {
                // Runtime permission API not available
            }
        }

        return false
    }

    /**
     * Runs f only on API 23+ and swallows NoSuchMethodError, the same way askIfNeeded does.
     */
    fun ifNeedToCheckPermissions(f: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                f()
            } catch (e: NoSuchMethodError) {
                // Runtime permission API not available
            }
        }
    }

}
