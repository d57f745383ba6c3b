// Stand-in replacement for ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderDecoration, written from the app's calls.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Two header levels over a list: a header above the first item of each run of equal header ids,
 * and under it a sub-header above the first item of each run of equal sub-header ids (a new
 * header always starts a new sub-header). The first visible item's header and sub-header stay
 * pinned at the top until the next ones push them up.
 */
public class DoubleHeaderDecoration extends RecyclerView.ItemDecoration {

    private final DoubleHeaderAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
    private final Map<Long, RecyclerView.ViewHolder> subHeaders = new HashMap<>();

    @SuppressWarnings("unchecked")
    public DoubleHeaderDecoration(DoubleHeaderAdapter<?, ?> adapter) {
        this.adapter = (DoubleHeaderAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>) adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION) {
            if (hasHeader(position)) top += getHeader(parent, position).getHeight();
            if (hasSubHeader(position)) top += getSubHeader(parent, position).getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Drawn from the bottom up, so the pinned headers of the first child end up on top.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            boolean withSubHeader = i == 0 || hasSubHeader(position);
            boolean withHeader = i == 0 || hasHeader(position);
            if (!withSubHeader) continue;

            View subHeader = getSubHeader(parent, position);
            View header = getHeader(parent, position);
            int subTop = (int) child.getY() - subHeader.getHeight();
            int headerTop = subTop - header.getHeight();
            if (i == 0) {
                headerTop = Math.min(Math.max(0, headerTop), nextLimit(parent, position, true) - header.getHeight());
                subTop = Math.min(Math.max(headerTop + header.getHeight(), subTop),
                        nextLimit(parent, position, false) - subHeader.getHeight());
            }
            HeaderViews.draw(canvas, parent, subHeader, subTop);
            if (withHeader) HeaderViews.draw(canvas, parent, header, headerTop);
        }
    }

    /**
     * Top of the headers drawn over the next visible item that starts a new header (or, for
     * sub-headers, a new sub-header); no limit when no such item is visible.
     */
    private int nextLimit(RecyclerView parent, int position, boolean forHeader) {
        long headerId = adapter.getHeaderId(position);
        long subHeaderId = adapter.getSubHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION) continue;
            boolean newHeader = adapter.getHeaderId(nextPosition) != headerId;
            boolean newSubHeader = newHeader || adapter.getSubHeaderId(nextPosition) != subHeaderId;
            if (forHeader ? newHeader : newSubHeader) {
                int limit = (int) next.getY() - getSubHeader(parent, nextPosition).getHeight();
                if (newHeader) limit -= getHeader(parent, nextPosition).getHeight();
                return limit;
            }
        }
        return Integer.MAX_VALUE;
    }

    private boolean hasHeader(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private boolean hasSubHeader(int position) {
        return hasHeader(position) || adapter.getSubHeaderId(position) != adapter.getSubHeaderId(position - 1);
    }

    private View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderHolder(parent);
            adapter.onBindHeaderHolder(holder, position);
            headers.put(headerId, holder);
        }
        return HeaderViews.laidOut(parent, holder.itemView);
    }

    private View getSubHeader(RecyclerView parent, int position) {
        long subHeaderId = adapter.getSubHeaderId(position);
        RecyclerView.ViewHolder holder = subHeaders.get(subHeaderId);
        if (holder == null) {
            holder = adapter.onCreateSubHeaderHolder(parent);
            adapter.onBindSubHeaderHolder(holder, position);
            subHeaders.put(subHeaderId, holder);
        }
        return HeaderViews.laidOut(parent, holder.itemView);
    }
}
