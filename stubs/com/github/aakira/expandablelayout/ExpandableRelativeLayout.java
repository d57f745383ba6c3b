// Stand-in replacement for com.github.aakira.expandablelayout.ExpandableRelativeLayout, written from the app's calls.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that opens to its content's height or closes to zero height with a short
 * height animation. It starts expanded; isExpanded reports the state asked for last.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private static final long DURATION_MS = 300;

    private boolean expanded = true;
    private ValueAnimator animator;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    private void move(final boolean expand) {
        expanded = expand;
        if (animator != null) animator.cancel();
        int from = getHeight();
        int to = expand ? contentHeight() : 0;
        if (!isLaidOut() || from == to) {
            setLayoutHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
            return;
        }
        animator = ValueAnimator.ofInt(from, to).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setLayoutHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When open, the height follows the content again.
                if (!cancelled && expand) setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    /**
     * The height the children want at the current width.
     */
    private int contentHeight() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void setLayoutHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
