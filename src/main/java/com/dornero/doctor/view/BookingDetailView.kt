package com.dornero.doctor.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornero.doctor.R
import com.marcinmoskala.minions.setVisible

class BookingDetailView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    // Delegates must exist before init assigns title and description
    var title by bindToText(BookingDetailView::titleView)
    var description by bindToText(BookingDetailView::descriptionView)
    var cancelButtonVisibility by bindToVisibility(BookingDetailView::cancelButton)
    var onCancelClicked: () -> Unit = {}

    private val titleView: TextView
    private val descriptionView: TextView
    private val cancelButton: ImageView

    init {
        // Inflated with no parent, so the layout root's own layout params are dropped; the result
        // is attached later by addView.
        val view = inflate(context, R.layout.detail_item_view, null)

        val iconView = view.findViewById<ImageView>(R.id.booking_details_view_icon)
        val separator = view.findViewById<View>(R.id.booking_details_view_separator)
        titleView = view.findViewById<TextView>(R.id.booking_details_view_title)
        descriptionView = view.findViewById<TextView>(R.id.booking_details_view_description)
        cancelButton = view.findViewById<ImageView>(R.id.booking_details_view_cancel_button)

        // The numeric indices are positions in R.styleable.BookingDetailView and must follow the
        // declared order of its attributes.
        context.theme.obtainStyledAttributes(attrs, R.styleable.BookingDetailView, 0, 0).run {
            try {
                val text = getString(5)
                val descriptionText = getString(2)
                val color = getColor(1, Color.BLACK)
                // The title colour falls back to the shared colour, which also tints the
                // description and the icon.
                val titleColor = getColor(8, color)
                val iconId = getResourceId(3, R.drawable.address_icon)
                val renderSeparator = getBoolean(4, false)
                val cancelButtonIcon = getResourceId(6, R.drawable.delete_slot)
                val cancelButtonVisible = getBoolean(7, false)
                val isBold = getBoolean(0, true)

                // A missing or empty title or description hides that TextView through bindToText.
                title = text
                description = descriptionText
                titleView.setTextColor(titleColor)
                titleView.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
                descriptionView.setTextColor(color)
                iconView.setImageResource(iconId)
                iconView.setColorFilter(color)
                cancelButton.setOnClickListener {
                    onCancelClicked()
                }
                cancelButton.setVisible(cancelButtonVisible)
                cancelButton.setImageResource(cancelButtonIcon)

                // The separator is only ever hidden here, so when it is wanted, its visibility
                // comes from the layout.
                if (!renderSeparator) {
                    separator.setVisible(false)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws; it must not
                // be read afterwards.
                recycle()
            }
        }
        addView(view)
    }
}
