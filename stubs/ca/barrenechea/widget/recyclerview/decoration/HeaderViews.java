// Part of the stand-in replacement for ca.barrenechea.widget.recyclerview.decoration, written from the app's calls.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header views are never attached to the RecyclerView, so they are measured, laid out and drawn
 * here by hand.
 */
final class HeaderViews {

    private HeaderViews() {
    }

    /**
     * Lays the header out at the list's inner width and its own wanted height, again whenever
     * that width has changed (the list may still be unmeasured on the first call).
     */
    static View laidOut(RecyclerView parent, View header) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() == width && !header.isLayoutRequested()) return header;
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    static void draw(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
