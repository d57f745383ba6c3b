/*
 * Shows one step of a fixed onboarding sequence. The stageNum argument is an index into the
 * companion's stages list, and the chosen stage's resource ids fill the title, description, image
 * and two buttons. Button taps and permission results go to an OnboardingPresenter built from the
 * stage and its index. disableOnboarding clears the Pref flag and opens the main screen. The
 * companion's launcher reads that same flag to choose between this screen and the main one.
 */
package com.dornero.doctor.presentation.onboarding

import activitystarter.Arg
import activitystarter.Optional
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dornero.doctor.R
import com.dornero.doctor.domain.model.UserData
import com.dornero.doctor.presentation.Pref
import com.dornero.doctor.presentation.common.PresenterBaseActivity
import com.dornero.doctor.presentation.home.main.MainActivityStarter
import com.marcinmoskala.minions.setTextOrHide
import kotlin.reflect.KMutableProperty0

class OnboardingActivity : PresenterBaseActivity() {

    /**
     * Defaults to 0, the welcome stage, when no value is passed in. Any value outside 0..3 makes
     * the first read of stage throw an index exception.
     */
    @Arg
    @Optional
    var stageNum: Int = 0

    val stage: OnboardingStages by lazy {
        stages[stageNum]
    }

    /**
     * Assumes a profile is already stored; a null Pref.userProfile throws on first access, which
     * happens in onCreate while building the title.
     */
    val profile: UserData by lazy {
        Pref.userProfile!!
    }

    /**
     * Lazy, so the presenter and stage are first built on a tap or a permission result, after
     * stageNum has its value.
     */
    override val presenter: OnboardingPresenter by lazy {
        OnboardingPresenter(this, stage, stageNum)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        (findViewById(R.id.titleView) as TextView).text = getString(stage.titleId).replace("{name}", profile.name ?: "")

        // The title has already replaced {name} with the profile name, or with an empty string
        // when the name is null.
        loadPhoto()

        (findViewById(R.id.descriptionView) as TextView).setText(stage.descriptionId)

        (findViewById(R.id.buttonOkView) as Button).setText(stage.buttonOkTextId)
        (findViewById(R.id.buttonOkView) as Button).setOnClickListener {
            // The OK button passes true and the skip button passes false; the presenter decides
            // what each means for this stage.
            presenter.setAndGoToNext(true)
        }
        (findViewById(R.id.buttonSkipView) as TextView).setTextOrHide(stage.buttonIgnoreTextId)
        (findViewById(R.id.buttonSkipView) as TextView).setOnClickListener {
            presenter.setAndGoToNext(false)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded after the base handling so the presenter can react once permissions have been
        // granted or denied.
        presenter.onPermissionsChanged()
    }

    fun disableOnboarding() {
        Pref.showOnboarding = false
        MainActivityStarter.start(this)
        finish()
    }

    private fun loadPhoto() {
        // The welcome stage has no imageId, so it shows the user's photo instead.
        if (stageNum == 0) {
            loadProfilePhoto()
        } else {
            (findViewById(R.id.imageView) as ImageView).setImageResource(stage.imageId ?: R.drawable.caller_id_icon)
            // Only this icon gets extra right padding.
            if (stage.imageId == R.drawable.onboarding_phone_icon) {
                addExtraMargin()
            }
        }
    }

    private fun addExtraMargin() {
        (findViewById(R.id.imageView) as ImageView).setPadding(0, 0, dip(48), 0)
    }

    /**
     * Converts dp to pixels by the screen density and truncates. For example, 48 at density 2.0
     * gives 96 px, and 48 at 1.5 gives 72.
     */
    fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun loadProfilePhoto() {
        // With no photo URL, the image view keeps whatever the layout gave it.
        profile.photoUrl?.let {
            Glide.with(this)
                .load(it)
                .bitmapTransform(RoundedCornersTransformation(this, 20))
                .into(findViewById(R.id.imageView) as ImageView)
        }
    }

    /**
     * A stage's position in this list is the stageNum that selects it and the index handed to the
     * presenter.
     */
    companion object {
        // order matters
        val stages = listOf(
            OnboardingStages(
                R.string.onboarding_welcome_title,
                R.string.onboarding_welcome_description,
                R.string.onboarding_welcome_button_ok,
                buttonIgnoreTextId = R.string.onboarding_welcome_button_ignore
            ),
            OnboardingStages(
                R.string.onboarding_caller_id_title,
                R.string.onboarding_caller_id_description,
                R.string.onboarding_function_button_ok,
                R.drawable.caller_id_icon,
                R.string.onboarding_function_button_ignore,
                listOf(Pref::showPatientCalling)
            ),
            OnboardingStages(
                R.string.onboarding_notifications_title,
                R.string.onboarding_notifications_description,
                R.string.onboarding_function_button_ok,
                R.drawable.reminder_icon,
                R.string.onboarding_function_button_ignore,
                listOf(Pref::showBookingReminder)
            ),
            OnboardingStages(
                R.string.onboarding_success_title,
                R.string.onboarding_success_description,
                R.string.onboarding_success_button_ok,
                R.drawable.success_icon,
                preferenceProperty = listOf(Pref::showOnboarding)
            )
        )

        /**
         * Finishes the given activity after starting the next screen, so the caller is removed
         * from the back stack.
         */
        fun toOnboardingOrMainActivity(context: Activity) {
            if (Pref.showOnboarding) {
                OnboardingActivityStarter.start(context)
            } else {
                MainActivityStarter.start(context)
            }
            context.finish()
        }

        /**
         * preferenceProperty holds bound references to mutable Boolean Pref properties tied to a
         * stage; it is empty for the welcome stage.
         */
        data class OnboardingStages(
            @StringRes val titleId: Int,
            @StringRes val descriptionId: Int,
            @StringRes val buttonOkTextId: Int,
            @DrawableRes val imageId: Int? = null,
            @StringRes val buttonIgnoreTextId: Int? = null,
            val preferenceProperty: List<KMutableProperty0<Boolean>> = emptyList()
        )
    }
}
