/*
 * Shows one booking detail row by inflating a layout, styling the title, description, icon and
 * cancel button from XML attributes, and exposing text and cancel-button visibility through the
 * binding delegates.
 */
package com.dornero.doctor.old.view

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

class OldBookingDetailView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * These delegates look up titleView and the other views only when accessed, so init must
     * assign those fields before it sets title or description.
     */
    var title: String? by oldBindToText(OldBookingDetailView::titleView)
    var description: String? by oldBindToText(OldBookingDetailView::descriptionView)
    var cancelButtonVisibility: Boolean by oldBindToVisibility(OldBookingDetailView::cancelButton)
    /**
     * Read at click time, so assigning a new lambda after construction still takes effect.
     */
    var onCancelClicked: () -> Unit = {}
    internal val titleView: TextView
    internal val descriptionView: TextView
    internal val cancelButton: ImageView

    init {
        // Inflated without a parent and attached with addView at the end of init.
        val view = View.inflate(context, R.layout.old_detail_item_view, null)

        val iconView = view.findViewById<ImageView>(R.id.booking_details_view_icon)
        val separatorView = view.findViewById<View>(R.id.booking_details_view_separator)
        titleView = view.findViewById<TextView>(R.id.booking_details_view_title)
        descriptionView = view.findViewById<TextView>(R.id.booking_details_view_description)
        cancelButton = view.findViewById<ImageView>(R.id.booking_details_view_cancel_button)

        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.OldBookingDetailView, 0, 0)

        try {
            val title = attributes.getString(R.styleable.OldBookingDetailView_dp2_detail_item_title)
            val description = attributes.getString(R.styleable.OldBookingDetailView_dp2_detail_item_description)
            // Black is the fallback for the shared color, and the shared color is in turn the
            // fallback for the title color.
            val color = attributes.getColor(R.styleable.OldBookingDetailView_dp2_detail_item_color, Color.BLACK)
            val titleColor = attributes.getColor(R.styleable.OldBookingDetailView_dp2_detail_item_title_color, color)
            val icon = attributes.getResourceId(R.styleable.OldBookingDetailView_dp2_detail_item_icon, R.drawable.old_address_icon)
            val showSeparator = attributes.getBoolean(R.styleable.OldBookingDetailView_dp2_detail_item_show_separator, false)
            val rightIcon = attributes.getResourceId(R.styleable.OldBookingDetailView_dp2_detail_item_right_icon, R.drawable.old_delete_slot)
            val showRightIcon = attributes.getBoolean(R.styleable.OldBookingDetailView_dp2_detail_item_show_right_icon, false)
            val titleIsBold = attributes.getBoolean(R.styleable.OldBookingDetailView_dp2_detail_item_title_is_bold, true)

            // A null or empty attribute hides the matching text view through the delegate.
            this.title = title
            this.description = description
            titleView.setTextColor(titleColor)
            titleView.setTypeface(null, if (titleIsBold) Typeface.BOLD else Typeface.NORMAL)
            descriptionView.setTextColor(color)
            iconView.setImageResource(icon)
            iconView.setColorFilter(color)
            cancelButton.setOnClickListener { onCancelClicked() }
            // Hidden unless the attribute asks for it; cancelButtonVisibility can change this
            // later.
            cancelButton.setVisible(showRightIcon)
            cancelButton.setImageResource(rightIcon)

            // The separator is only ever hidden here, so when the attribute is true its visibility
            // stays as the layout defines it.
            if (!showSeparator)
                separatorView.setVisible(false)
        } finally {
            // Recycled in finally, so the typed array is released even if reading an attribute
            // throws.
            attributes.recycle()
        }
        addView(view)
    }
}
