/*
 * A FrameLayout that wraps an icon, an EditText and a TextInputLayout inflated from
 * login_field_view. The layout is inflated lazily, so the view lookups declared on it can run
 * during init. Init reads the icon, the hint and a password flag from XML attributes, then adds
 * the inflated layout. The text, enabled state and error message are then exposed by forwarding to
 * the inner EditText and TextInputLayout.
 */
package com.dornero.doctor.view

import android.content.Context
import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.dornero.doctor.R

class LoginFieldView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The layout is inflated on first access, which happens in init when iconView is first used.
     * It must exist before the view lookups below can run on it.
     */
    private val view: View by lazy {
        inflate(context, R.layout.login_field_view, null)
    }

    private val iconView by view.bindView<ImageView>(R.id.icon)
    private val inputView by view.bindView<EditText>(R.id.input)
    private val inputLayoutView by view.bindView<TextInputLayout>(R.id.inputLayout)

    init {
        context.theme
                .obtainStyledAttributes(attrs, R.styleable.LoginFieldView, defStyleAttr, defStyleRes).run {
                    try {
                        // The default -1 goes through getNullIfNegative, and when that gives null
                        // the icon falls back to message_icon.
                        val imageResourceId = getResourceId(R.styleable.LoginFieldView_lfv_icon, -1).getNullIfNegative() ?: R.drawable.message_icon
                        val text = getString(R.styleable.LoginFieldView_lfv_hint)
                        val isPasswordType = getBoolean(R.styleable.LoginFieldView_lfv_isPassword, false)

                        iconView.setImageDrawable(context.getDrawable(imageResourceId))
                        inputView.hint = text
                        // Either way the field stays in the text class. Only the variation
                        // changes, between a password and an email address.
                        inputView.inputType = InputType.TYPE_CLASS_TEXT or if (isPasswordType)
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                        else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    } finally {
                        recycle()
                    }
                }
        addView(view)
    }

    /**
     * Reads are trimmed but writes are stored as given.
     */
    var text: String
        get() = inputView.text.toString().trim()
        set(value) {
            inputView.setText(value)
        }

    var textEnabled: Boolean
        get() = inputView.isEnabled
        set(value) {
            inputView.isEnabled = value
        }

    fun setError(@StringRes errorMessage: Int?) {
        // Passing null clears the error, while a string resource id is resolved to its text and
        // shown on the TextInputLayout.
        inputLayoutView.error = errorMessage?.let { view.context.getString(it) }
    }
}
