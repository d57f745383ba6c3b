/*
 * Shows a settings screen for one doctor: name, round avatar, toolbar and a list of setting items.
 * The presenter is built lazily from the doctor, the showList callback and askForPermissions.
 * onCreate must set the layout before anything looks up views. After any permission result, the
 * presenter rebuilds the list.
 */
package com.dornero.doctor.old.presentation.settings

import activitystarter.Arg
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.dornero.doctor.R
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible

class OldSettingsActivity : OldPresenterBaseActivity() {

    /**
     * Must be set before the presenter is first read, because its lazy initializer uses it.
     */
    @Arg
    lateinit var doctor: OldDoctor

    /**
     * Lazy, so doctor and showList (declared below) are read on first access in onCreate, not
     * while the object is being built.
     */
    override val presenter: OldSettingsPresenter by lazy { OldSettingsPresenter(this, doctor, showList, ::askForPermissions) }

    /**
     * Each call sets a fresh layout manager and adapter, replacing the whole previous list.
     */
    val showList: (List<ItemAdapter<out BaseViewHolder>>) -> Unit = { list ->
        (findViewById(R.id.settingsList) as RecyclerView).layoutManager = LinearLayoutManager(this@OldSettingsActivity)
        (findViewById(R.id.settingsList) as RecyclerView).adapter = BaseRecyclerViewAdapter(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_settings_activity)
        (findViewById(R.id.nameSurname) as TextView).setTextOrHide(doctor.fullName)
        showAvatarOrHide()
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        initToolbar(toolbar)

        // Runs last, after the layout, header and toolbar are ready.
        presenter.onStart()
    }

    private fun showAvatarOrHide() {
        // Prefer the big photo, fall back to the small one
        val photoUrl = with(doctor.photo) { bigUrl ?: smallUrl }
        photoUrl?.let { showPhotoAsAvatar(it) }
                ?: (findViewById(R.id.avatar) as ImageView).setVisible(false)
    }

    private fun showPhotoAsAvatar(photoUrl: String) {
        Glide.with(this).load(photoUrl).asBitmap().centerCrop().into(bitmapImageCropRound())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Refreshes whatever the grant results are, so the items show the current permission
        // state.
        presenter.refreshList()
    }

    private fun bitmapImageCropRound(): BitmapImageViewTarget = object : BitmapImageViewTarget(findViewById(R.id.avatar) as ImageView) {
        // Wraps Glide's decoded bitmap in a circular drawable instead of setting it as a plain
        // bitmap.
        override fun setResource(resource: Bitmap) {
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create((findViewById(R.id.avatar) as ImageView).context.resources, resource)
            circularBitmapDrawable.isCircular = true
            (findViewById(R.id.avatar) as ImageView).setImageDrawable(circularBitmapDrawable)
        }
    }
}
