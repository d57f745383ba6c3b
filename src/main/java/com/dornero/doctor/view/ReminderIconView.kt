/*
 * A compound view inflates a layout holding an icon and three text views and adds it as its only
 * child. Its public text and drawable properties are delegated to those child views through
 * bindToText and bindToDrawable. The constructor fills them from ReminderIconView styled
 * attributes and forwards clicks on the inflated layout to onClicked. Reading any child view
 * forces the layout to inflate first.
 */
package com.dornero.doctor.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R

class ReminderIconView : FrameLayout {
    var firstLineText: String? by bindToText(ReminderIconView::firstLineTextView)
    var secondLineText: String? by bindToText(ReminderIconView::secondLineTextView)
    var innerText: String? by bindToText(ReminderIconView::innerTextView)
    var iconDrawable: Drawable? by bindToDrawable(ReminderIconView::iconView)
    var onClicked: () -> Unit = {}

    /**
     * Inflated with a null parent, so it only joins this view through addView at the end of the
     * constructor.
     */
    private val view: View by lazy {
        View.inflate(context, R.layout.reminder_icon, null)
    }
    /**
     * The lookup is deferred until first access, and it searches the lazily inflated layout rather
     * than this FrameLayout.
     */
    private val iconView by view.bindView<ImageView>(R.id.iconView)
    private val innerTextView by view.bindView<TextView>(R.id.innerTextView)
    private val firstLineTextView by view.bindView<TextView>(R.id.firstLineTextView)
    private val secondLineTextView by view.bindView<TextView>(R.id.secondLineTextView)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val attrSet =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ReminderIconView, defStyleAttr, defStyleRes)
        try {
            firstLineText = attrSet.getString(R.styleable.ReminderIconView_ri_firstLineText)
            secondLineText = attrSet.getString(R.styleable.ReminderIconView_ri_secondLineText)
            innerText = attrSet.getString(R.styleable.ReminderIconView_ri_innerText)
            // A missing ri_icon returns the default -1, which becomes null, so no drawable is
            // loaded.
            val iconId = attrSet.getResourceId(R.styleable.ReminderIconView_ri_icon, -1).getNullIfNegative()
            iconDrawable = iconId?.let { context.getDrawable(iconId) }
            // onClicked is read at click time, so a handler assigned after construction still
            // runs.
            view.setOnClickListener { onClicked.invoke() }
        } finally {
            // Runs in finally so the TypedArray is released even if a setter throws.
            attrSet.recycle()
        }
        addView(view)
    }
}

fun <T : View> View.bindView(viewId: Int): Lazy<T> = lazy {
    findViewById<T>(viewId)
}

fun Int.getNullIfNegative(): Int? = if (this >= 0) {
    this
} else {
    null
}
