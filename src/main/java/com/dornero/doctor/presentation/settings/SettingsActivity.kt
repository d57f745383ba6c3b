/*
 * Shows a settings screen with the user's name and avatar, taken from Pref.userProfile, above a
 * list of items that SettingsPresenter supplies. The presenter receives showList to render items
 * and askForPermissions to request permissions. onCreate sets the layout, fills the header and
 * then starts the presenter. Any permission result makes the presenter refresh the list, and the
 * avatar is loaded with Glide and drawn as a circle.
 */
package com.dornero.doctor.presentation.settings

import activitystarter.MakeActivityStarter
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.dornero.doctor.R
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.marcinmoskala.minions.recycler.BaseRecyclerViewAdapter
import com.marcinmoskala.minions.recycler.BaseViewHolder
import com.marcinmoskala.minions.recycler.ItemAdapter
import com.marcinmoskala.minions.setTextOrHide
import com.marcinmoskala.minions.setVisible
import kotlinx.android.synthetic.main.settings_activity.*

@MakeActivityStarter
class SettingsActivity : PresenterBaseActivity() {

    // The presenter is lazy because property initializers run in declaration order. Built eagerly,
    // it would receive showList before that field is assigned, that is, null.
    override val presenter: SettingsPresenter
        by lazy { SettingsPresenter(this, showList, ::askForPermissions) }

    // Each call installs a new layout manager and adapter, replacing the whole previous list
    // rather than updating it.
    val showList: (List<ItemAdapter<out BaseViewHolder>>) -> Unit = { list ->
        settingsList.layoutManager = LinearLayoutManager(this)
        settingsList.adapter = BaseRecyclerViewAdapter(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        nameSurname.setTextOrHide(Pref.userProfile?.name)
        showAvatarOrHide()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.initToolbar(toolbar)
        // This runs after setContentView because showList writes to settingsList, which exists
        // only once the layout is inflated.
        presenter.onStart()
    }

    private fun showAvatarOrHide() {
        val photoUrl = Pref.userProfile?.photoUrl

        // With no profile or no photo URL, the avatar view is hidden instead of being left empty.
        if (photoUrl != null) showPhotoAsAvatar(photoUrl)
        else avatar.setVisible(false)
    }

    private fun showPhotoAsAvatar(photoUrl: String) {
        // The image is loaded as a bitmap and centre-cropped, and then the custom target rounds
        // it.
        Glide.with(this).load(photoUrl)
                .asBitmap()
                .centerCrop()
                .into(bitmapImageCropRound())
    }

    // Every permission result triggers a rebuild of the list, whatever the request code or grant
    // outcome.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.refreshList()
    }

    // Shows the loaded bitmap in the avatar view as a circle
    private fun bitmapImageCropRound() = object : BitmapImageViewTarget(avatar) {
        // This overrides the default bitmap display so that the image is wrapped in a drawable set
        // to circular.
        override fun setResource(resource: Bitmap) {
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(avatar.context.resources, resource)
            circularBitmapDrawable.setCircular(true)
            avatar.setImageDrawable(circularBitmapDrawable)
        }
    }

}
