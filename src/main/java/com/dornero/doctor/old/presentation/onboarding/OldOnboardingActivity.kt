/*
 * Shows one step of a five-step onboarding flow, chosen by the optional stageNum launch argument,
 * which defaults to 0. That index picks an entry from stages, and the entry supplies the texts and
 * the image shown, plus the OldPref flags handed to the presenter. Both buttons call
 * presenter.setAndGoToNext, with true for OK and false for skip, and permission results are also
 * passed to the presenter. toOnboardingOrMainActivity uses OldPref.oldShowOnboarding to pick the
 * entry screen, and disableOnboarding clears that flag before opening the main screen.
 */
package com.dornero.doctor.old.presentation.onboarding

import activitystarter.Arg
import activitystarter.Optional
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dornero.doctor.old.model.OldDoctor
import com.dornero.doctor.old.presentation.common.OldPresenterBaseActivity
import com.dornero.doctor.old.presentation.home.main.OldMainActivityStarter
import com.dornero.doctor.old.service.OldPref
import com.marcinmoskala.minions.setTextOrHide
import kotlin.reflect.KMutableProperty0

class OldOnboardingActivity : OldPresenterBaseActivity() {

    companion object {
        /**
         * Each stage holds string resource ids for its title, description and OK button, an
         * optional image and skip-button text, and the OldPref Boolean properties tied to it,
         * which go to the presenter along with the stage.
         */
        data class OnboardingStages(
                val titleId: Int,
                val descriptionId: Int,
                val buttonOkTextId: Int,
                val imageId: Int? = null,
                val buttonIgnoreTextId: Int? = null,
                val preferenceProperty: List<KMutableProperty0<Boolean>> = emptyList()
        )

        /**
         * The list index is the stage number, so the order matters: stage 0 is the welcome screen,
         * and loadPhoto shows the profile photo only for index 0. The last stage carries
         * oldShowOnboarding. A stageNum outside 0..4 throws IndexOutOfBoundsException when stage
         * is first read.
         */
        val stages = listOf(
                OnboardingStages(
                        com.dornero.doctor.R.string.onboarding_welcome_title,
                        com.dornero.doctor.R.string.onboarding_welcome_description,
                        com.dornero.doctor.R.string.onboarding_welcome_button_ok,
                        buttonIgnoreTextId = com.dornero.doctor.R.string.onboarding_welcome_button_ignore
                ),
                OnboardingStages(
                        com.dornero.doctor.R.string.onboarding_caller_id_title,
                        com.dornero.doctor.R.string.onboarding_caller_id_description,
                        com.dornero.doctor.R.string.onboarding_function_button_ok,
                        com.dornero.doctor.R.drawable.old_caller_id_icon,
                        com.dornero.doctor.R.string.onboarding_function_button_ignore,
                        listOf(OldPref::oldShowPatientCalling)
                ),
                OnboardingStages(
                        com.dornero.doctor.R.string.onboarding_sms_title,
                        com.dornero.doctor.R.string.onboarding_sms_description,
                        com.dornero.doctor.R.string.onboarding_function_button_ok,
                        com.dornero.doctor.R.drawable.old_onboarding_phone_icon,
                        com.dornero.doctor.R.string.onboarding_function_button_ignore,
                        listOf(OldPref::oldSendSms, OldPref::oldSendSmsToContacts)
                ),
                OnboardingStages(
                        com.dornero.doctor.R.string.onboarding_notifications_title,
                        com.dornero.doctor.R.string.onboarding_notifications_description,
                        com.dornero.doctor.R.string.onboarding_function_button_ok,
                        com.dornero.doctor.R.drawable.old_reminder_icon,
                        com.dornero.doctor.R.string.onboarding_function_button_ignore,
                        listOf(OldPref::oldShowBookingReminder)
                ),
                OnboardingStages(
                        com.dornero.doctor.R.string.onboarding_success_title,
                        com.dornero.doctor.R.string.onboarding_success_description,
                        com.dornero.doctor.R.string.onboarding_success_button_ok,
                        com.dornero.doctor.R.drawable.old_success_icon,
                        preferenceProperty = listOf(OldPref::oldShowOnboarding)
                )
        )


        /**
         * Both branches finish the calling activity, so going back does not return to it.
         */
        fun toOnboardingOrMainActivity(context: Activity, doctor: OldDoctor) {
            if (OldPref.oldShowOnboarding) {
                OldOnboardingActivityStarter.start(context, doctor)
            } else {
                OldMainActivityStarter.start(context, doctor)
            }
            context.finish()
        }
    }

    @Arg
    lateinit var doctor: OldDoctor
    /**
     * When the starter does not supply it, this stays 0 and the welcome stage is shown.
     */
    @Arg
    @Optional
    var stageNum: Int = 0
    /**
     * Resolved on first use rather than at construction. For example, stageNum 2 gives the SMS
     * stage.
     */
    val stage by lazy { stages[stageNum] }
    /**
     * Uses bigUrl and falls back to smallUrl when bigUrl is null.
     */
    val photoUrl by lazy { doctor.photo.let { it.bigUrl ?: it.smallUrl } }

    /**
     * The presenter receives the doctor, the resolved stage and its index.
     */
    override val presenter by lazy { OldOnboardingPresenter(this, doctor, stage, stageNum) }

    /**
     * The title's {name} placeholder is replaced with the doctor's name, or with an empty string
     * when the name is null. The skip text is passed to setTextOrHide, which may receive null,
     * because only some stages define it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dornero.doctor.R.layout.old_activity_onboarding)
        (findViewById(com.dornero.doctor.R.id.titleView) as TextView).setText(getString(stage.titleId).replace("{name}", doctor.name ?: ""))
        loadPhoto()
        (findViewById(com.dornero.doctor.R.id.descriptionView) as TextView).setText(stage.descriptionId)
        (findViewById(com.dornero.doctor.R.id.buttonOkView) as Button).setText(stage.buttonOkTextId)
        (findViewById(com.dornero.doctor.R.id.buttonOkView) as Button).setOnClickListener { presenter.setAndGoToNext(true) }
        (findViewById(com.dornero.doctor.R.id.buttonSkipView) as TextView).setTextOrHide(stage.buttonIgnoreTextId)
        (findViewById(com.dornero.doctor.R.id.buttonSkipView) as TextView).setOnClickListener { presenter.setAndGoToNext(false) }
    }

    /**
     * Every result is forwarded, whatever the request code or grant values.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onPermissionsChanged()
    }

    /**
     * Clearing the flag makes later calls to toOnboardingOrMainActivity go straight to the main
     * screen.
     */
    fun disableOnboarding() {
        OldPref.oldShowOnboarding = false
        OldMainActivityStarter.start(this, doctor)
        finish()
    }

    /**
     * Later stages fall back to the caller-id icon when imageId is null, although every stage
     * after index 0 in stages defines one.
     */
    private fun loadPhoto() {
        if (stageNum == 0) {
            loadProfilePhoto()
        } else {
            (findViewById(com.dornero.doctor.R.id.imageView) as ImageView).setImageResource(stage.imageId ?: com.dornero.doctor.R.drawable.old_caller_id_icon)
            // Only the phone icon gets the extra right padding.
            if (stage.imageId == com.dornero.doctor.R.drawable.old_onboarding_phone_icon) addExtraMargin()
        }
    }

    /**
     * This adds right padding, not a margin. With a density of 2.0, 48dp becomes 96 px.
     */
    private fun addExtraMargin() {
        (findViewById(com.dornero.doctor.R.id.imageView) as ImageView).setPadding(0, 0, dip(this, 48), 0)
    }

    // Converts a dp value to pixels.
    fun dip(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    /**
     * Loads photoUrl with a 20-unit rounded-corner transformation into the same imageView that
     * other stages fill with a drawable.
     */
    private fun loadProfilePhoto() {
        Glide.with(this)
                .load(photoUrl)
                .bitmapTransform(OldRoundedCornersTransformation(this, 20))
                .into(findViewById(com.dornero.doctor.R.id.imageView) as ImageView)
    }
}
