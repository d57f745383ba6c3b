/*
 * Base screen that links boolean preferences in OldPref to the runtime permissions they need. A
 * reflection-built table pairs each mutable boolean preference with the permissions named in its
 * annotation. From that table the activity finds which preferences have a denied permission, can
 * request all of those permissions, and after any permission result switches such preferences off.
 * It also fills starter arguments on creation, maps the toolbar home button to back, and guards
 * API 23 permission calls against a missing method.
 */
package com.dornero.doctor.old.presentation.common

import activitystarter.ActivityStarter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.dornero.doctor.R
import com.dornero.doctor.old.service.OldPref
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.declaredMemberProperties

open class OldBaseActivity : AppCompatActivity() {

    // Mutable preferences of OldPref paired with the permissions their annotations require
    val propertiesWithPermissions: List<Pair<KMutableProperty1<OldPref, Boolean>, List<String>>> =
            OldPref::class
                    .declaredMemberProperties
                    .filterIsInstance<KMutableProperty1<OldPref, Boolean>>()
                    .map { it to it.annotations
                        .filterIsInstance<OldPref.OldPermissionsNeeded>()
                        .flatMap { it.permissions.toList() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super.onCreate, so a subclass finds its starter arguments filled as
        // soon as its own super call returns.
        ActivityStarter.fill(this)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode : Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode and grantResults are not read; the state is re-checked with
        // checkSelfPermission, so any preference whose permission is still denied is turned off,
        // whichever request this was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPropertiesWithPermissionsDenied()
                    .map { it.first }
                    .distinct()
                    .forEach {
                        it.set(OldPref, false)
                    }
        }
    }

    /**
     * Returns true only when a request dialog was started. A preference needing X and Y with only
     * X denied yields both X and Y, and the request goes out for both.
     */
    fun askForAllPermissions() : Boolean {
        val permissions = getPropertiesWithPermissionsDenied()
                                .flatMap { it.second }
                                .distinct()
        return askForPermissions(permissions)
    }

    fun askForPermissions(permissions: List<String>) : Boolean {
        return if (permissions.isEmpty()) {
            false
        } else {
            askIfNeeded(*permissions.toTypedArray())
        }
    }

    private fun getPropertiesWithPermissionsDenied() : List<Pair<KMutableProperty1<OldPref, Boolean>, List<String>>> {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listOf()
        } else {
            // A preference appears once for each denied permission it lists, e.g. one needing
            // denied X and Y shows up twice, so callers apply distinct.
            propertiesWithPermissions.flatMap { it.second }
                    .filter {
                        checkSelfPermission(it) == PackageManager.PERMISSION_DENIED
                    }
                    .flatMap { permissionDenied ->
                        propertiesWithPermissions.filter { it.second.contains(permissionDenied) }
                    }
        }
    }

    protected fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    protected fun setCancelIconAsBack() {
        val actionbar = supportActionBar
        actionbar?.setHomeAsUpIndicator(R.drawable.old_cancel_icon)
    }

    private fun askIfNeeded(vararg permissions: String) : Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A NoSuchMethodError from the permission calls is swallowed, and the method then
            // returns false.
            try {
                permissions.forEach {
                    if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        // The whole array is requested as soon as one permission is missing, with
                        // request code 0, and the loop stops there.
                        requestPermissions(permissions, 0)
                        return true
                    }
                }
            } catch (e: NoSuchMethodError) {
                // skip
            }
        }
        return false
    }

    /**
     * Runs f only on API 23 and above and swallows NoSuchMethodError, so callers can use
     * permission APIs inside it.
     */
    fun ifNeedToCheckPermissions(f: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                f()
            } catch (e: NoSuchMethodError) {
                // skip
            }
        }
    }
}
