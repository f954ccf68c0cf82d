/*
 * A right-edge index bar for a ListView. It reads group labels from the list adapter's
 * SectionIndexer, stacking them top to bottom in equal-height rows. While the user presses or
 * drags on the bar, the list jumps to the group under the finger. setListView must be called
 * first; until then, and whenever the adapter has no indexer or no groups, the bar draws nothing
 * and scrolls nothing.
 */
package com.lorsavio.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 列表右侧的索引条：显示列表适配器（SectionIndexer）的分组，按住某组时列表跳到该组
 */
public class Sidebar extends View {
    private ListView listView;
    private Paint paint;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * A list with header views wraps its adapter in a HeaderViewListAdapter, so the wrapped
     * adapter is checked for SectionIndexer instead.
     */
    private SectionIndexer getIndexer() {
        if (listView == null) {
            return null;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    /**
     * Never returns null, so callers only need to test the length.
     */
    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        return sections == null ? new Object[0] : sections;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        // Each group gets an equal slice of the height, e.g. 260 px and 26 groups give 10 px rows.
        // Adding a third of the text size to the row centre moves the baseline down so the glyphs
        // look roughly centred.
        float itemHeight = (float) getHeight() / sections.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Consuming the press is what keeps the following move events coming to this view.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            SectionIndexer indexer = getIndexer();
            Object[] sections = getSections();
            if (indexer != null && sections.length > 0) {
                // The touch height maps to a group, e.g. y=55 on a 260 px bar with 26 groups gives
                // 5.5, truncated to 5. The clamp keeps drags above or below the bar on the first
                // or last group.
                int index = (int) (event.getY() / getHeight() * sections.length);
                index = Math.max(0, Math.min(sections.length - 1, index));
                // Indexer positions count only the wrapped adapter's rows, so the header count is
                // added to get the ListView position.
                listView.setSelection(indexer.getPositionForSection(index) + listView.getHeaderViewsCount());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
