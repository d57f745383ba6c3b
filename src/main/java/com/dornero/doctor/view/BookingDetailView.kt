/*
 * A FrameLayout that inflates a detail row with an icon, title, description, separator and cancel
 * button. It styles the row once in init from the XML attributes. The title and description
 * delegates reach their TextViews by property reference, which is why they can be declared above
 * the view fields. The cancel button forwards clicks to onCancelClicked, which can be replaced at
 * any time.
 */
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
    /**
     * Shows or hides the cancel button, and reads its visibility back when the property is read.
     */
    var cancelButtonVisibility by bindToVisibility(BookingDetailView::cancelButton)
    var onCancelClicked: () -> Unit = {}

    private val titleView: TextView
    private val descriptionView: TextView
    private val cancelButton: ImageView

    init {
        // The row is inflated with no parent, so its layout is attached only by addView at the end
        // of init.
        val view = inflate(context, R.layout.detail_item_view, null)

        val iconView = view.findViewById<ImageView>(R.id.booking_details_view_icon)
        val separator = view.findViewById<View>(R.id.booking_details_view_separator)
        titleView = view.findViewById<TextView>(R.id.booking_details_view_title)
        descriptionView = view.findViewById<TextView>(R.id.booking_details_view_description)
        cancelButton = view.findViewById<ImageView>(R.id.booking_details_view_cancel_button)

        context.theme.obtainStyledAttributes(attrs, R.styleable.BookingDetailView, 0, 0).run {
            try {
                val text = getString(R.styleable.BookingDetailView_bdv5_title)
                val descriptionText = getString(R.styleable.BookingDetailView_bdv2_description)
                // Color defaults to black, and the title color falls back to it. For example,
                // setting only bdv1_color to red gives a red title, a red description and a red
                // icon tint.
                val color = getColor(R.styleable.BookingDetailView_bdv1_color, Color.BLACK)
                val titleColor = getColor(R.styleable.BookingDetailView_bdv8_titleColor, color)
                val iconId = getResourceId(R.styleable.BookingDetailView_bdv3_icon, R.drawable.address_icon)
                val renderSeparator = getBoolean(R.styleable.BookingDetailView_bdv4_showSeparator, false)
                val cancelButtonIcon = getResourceId(R.styleable.BookingDetailView_bdv6_rightIcon, R.drawable.delete_slot)
                val cancelButtonVisible = getBoolean(R.styleable.BookingDetailView_bdv7_showRightIcon, false)
                val isBold = getBoolean(R.styleable.BookingDetailView_bdv0_titleIsBold, true)

                // These assignments go through bindToText, so a missing title or description
                // attribute hides that TextView.
                title = text
                description = descriptionText
                titleView.setTextColor(titleColor)
                titleView.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
                descriptionView.setTextColor(color)
                iconView.setImageResource(iconId)
                iconView.setColorFilter(color)
                // The lambda looks up onCancelClicked when the button is clicked, so a handler
                // assigned after construction is the one that runs.
                cancelButton.setOnClickListener {
                    onCancelClicked()
                }
                cancelButton.setVisible(cancelButtonVisible)
                cancelButton.setImageResource(cancelButtonIcon)

                // The separator is hidden unless bdv4_showSeparator is true, because the attribute
                // defaults to false.
                if (!renderSeparator) {
                    separator.setVisible(false)
                }
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                recycle()
            }
        }
        addView(view)
    }
}
