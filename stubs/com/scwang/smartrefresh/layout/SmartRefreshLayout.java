// Stand-in for SmartRefreshLayout (library not served): a vertical layout around one content view with a header above and
// a footer below; pulling the content down past the header's height and letting go calls onRefresh, pulling it up at its
// end calls onLoadMore; finishRefresh / finishLoadMore close the header / footer again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * This stub is a vertical LinearLayout that shows a pull by growing the header's or footer's
 * height, unlike the library, which extends ViewGroup and moves the content and header by an
 * offset.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private float dragRate = 0.5f;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final int triggerHeight;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp triggers a refresh or load here, whatever size the header or footer has;
        // the library derives its trigger point from the header's and footer's heights.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new ClassicsHeader(context);
        footer = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    /** Takes the first child as the content (once), with the header above and the footer below it. */
    private void setUpChildren() {
        if (content != null) {
            return;
        }
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) {
                content = child;
            }
        }
        if (content != null) {
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        attach(header.getView(), 0);
        attach(footer.getView(), getChildCount());
    }

    private void attach(View view, int index) {
        if (view.getParent() != this) {
            addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    private void setExtent(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = Math.max(0, height);
            view.setLayoutParams(lp);
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        int index = header.getView().getParent() == this ? indexOfChild(header.getView()) : -1;
        if (index >= 0) {
            removeViewAt(index);
            attach(newHeader.getView(), index);
        }
        header = newHeader;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        int index = footer.getView().getParent() == this ? indexOfChild(footer.getView()) : -1;
        if (index >= 0) {
            removeViewAt(index);
            attach(newFooter.getView(), index);
        }
        footer = newFooter;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    /** When on, a pull up at the end of the content loads more at once, without waiting for the release. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // In this stub auto load more starts only on an upward pull at the content's end; the
        // library also starts it when the content scrolls to its end without a pull.
        this.enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        this.dragRate = rate;
        return this;
    }

    private void setState(RefreshState newState) {
        state = newState;
        header.onStateChanged(newState);
        footer.onStateChanged(newState);
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
        }
        setExtent(header.getView(), 0);
        if (state != RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
        }
        setExtent(footer.getView(), 0);
        if (state != RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
        return this;
    }

    private boolean busy() {
        return state == RefreshState.Refreshing || state == RefreshState.Loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || busy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a pull when the content is at its top (down) or its end (up) and the drag passes the slop. */
    private boolean startPull(float dy) {
        if (content == null || busy()) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            setState(RefreshState.PullDownToRefresh);
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            setState(RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            startPull(ev.getY() - downY);
        }
        boolean pullingDown = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
        boolean pullingUp = state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (!pullingDown && !pullingUp) {
            return super.onTouchEvent(ev);
        }
        int extent = (int) (Math.abs(ev.getY() - downY) * dragRate);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    setExtent(header.getView(), extent);
                    setState(extent >= triggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (enableAutoLoadMore) {
                    startLoadMore();
                } else {
                    setExtent(footer.getView(), extent);
                    setState(extent >= triggerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (state == RefreshState.ReleaseToRefresh) {
                    setExtent(header.getView(), triggerHeight);
                    setState(RefreshState.Refreshing);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    finishRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRefresh();
                return true;
            default:
                return true;
        }
    }

    private void startLoadMore() {
        setExtent(footer.getView(), triggerHeight);
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }
}
