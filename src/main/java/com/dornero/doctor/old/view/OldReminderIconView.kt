/*
 * Shows a reminder tile made of an icon, an inner text and two text lines, all taken from an
 * inflated layout. Each child view is looked up by id the first time it is used, and the public
 * properties are delegated to those children. The constructor reads the XML attributes into those
 * properties and routes clicks on the inflated layout to onClicked. Only after that is the layout
 * attached to this frame.
 */
package com.dornero.doctor.old.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R

class OldReminderIconView : FrameLayout {

    var onClicked: () -> Unit = { }

    var iconDrawable: Drawable? by oldBindToDrawable(OldReminderIconView::iconView)
    var firstLineText: String? by oldBindToText(OldReminderIconView::firstLineTextView)
    var secondLineText: String? by oldBindToText(OldReminderIconView::secondLineTextView)
    var innerText: String? by oldBindToText(OldReminderIconView::innerTextView)

    /**
     * The layout is inflated without a parent on first access, so the property assignments in the
     * constructor trigger inflation before addView attaches it.
     */
    private val view by lazy { View.inflate(context, R.layout.old_reminder_icon, null) }
    internal val iconView: ImageView by view.oldBindView(R.id.iconView)
    internal val innerTextView: TextView by view.oldBindView(R.id.innerTextView)
    internal val firstLineTextView: TextView by view.oldBindView(R.id.firstLineTextView)
    internal val secondLineTextView: TextView by view.oldBindView(R.id.secondLineTextView)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val style = context.theme.obtainStyledAttributes(attrs, R.styleable.OldReminderIconView, 0, 0)
        style.run {
            try {
                firstLineText = getString(R.styleable.OldReminderIconView_ri_firstLineText)
                secondLineText = getString(R.styleable.OldReminderIconView_ri_secondLineText)
                innerText = getString(R.styleable.OldReminderIconView_ri_innerText)
                // When the attribute is absent, getResourceId returns -1 and oldNullIfNegative
                // maps it to null, so no drawable lookup runs and iconDrawable becomes null.
                iconDrawable = getResourceId(R.styleable.OldReminderIconView_ri_icon, -1).oldNullIfNegative?.let { context.getDrawable(it) }
                view.setOnClickListener { onClicked() }
            } finally {
                // The finally block releases the TypedArray even if one of the setters above
                // throws.
                recycle()
            }
        }
        addView(view)
    }
}

/**
 * The cast to T is unchecked, so a view of the wrong type fails where the value is used, not here.
 */
fun <T> View.oldBindView(viewId: Int): Lazy<T> = lazy { findViewById<View>(viewId) as T }

/**
 * For example, -1 gives null, while 0 and positive values are returned unchanged.
 */
val Int.oldNullIfNegative: Int?
    get() = if (this < 0) null else this
