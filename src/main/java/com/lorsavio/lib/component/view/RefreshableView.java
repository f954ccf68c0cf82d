/*
 * Wraps a ListView, taken as the second child at first layout, with pull-down-to-refresh and
 * pull-up-to-load-more gestures. Each touch on the list goes through onTouch. It first updates the
 * atTop and atBottom flags, then hands the event to handlePullTouch for the header or to the
 * load-more branch for the footer. The header is shown by moving its top margin between
 * headerHiddenMargin and 0 or more. On release, one of two AsyncTasks slides it back to hidden, or
 * slides it to 0 and then calls onRefresh. A shared int state drives the header text, arrow
 * rotation and footer text.
 */
package com.lorsavio.lib.component.view;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavio.lib.component.R;

public class RefreshableView
        extends LinearLayout
        implements View.OnTouchListener
{
    static final int STATUS_LOAD_MORE_ING = 6;
    static final int STATUS_PULL_TO_REFRESH = 0;
    static final int STATUS_REFRESHING = 2;
    static final int STATUS_RELEASE_TO_REFRESH = 1;
    private boolean atBottom;
    private boolean atTop;
    private View emptyView;
    private View footerView;
    /**
     * Layout params below are the same object the header holds. Changing topMargin and calling
     * setLayoutParams moves the header.
     */
    View headerView;
    ViewGroup.MarginLayoutParams headerParams;
    /**
     * Minus the header height, set on first layout. A top margin at or below this value means the
     * header is fully hidden.
     */
    private int headerHiddenMargin;
    private ImageView arrowImage;
    private ProgressBar refreshProgress;
    private TextView statusText;
    private TextView updateTimeText;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private ListView listView;
    PullToHandleListener pullListener;
    /**
     * Starts at 3, which none of the named statuses use. HideHeaderTask sets it back to 3 when the
     * header is hidden again.
     */
    int state = 3;
    /**
     * Last state drawn by the header. It is written only in handlePullTouch, and updateHeaderState
     * repaints only when state differs from it.
     */
    private int lastState;
    /**
     * Raw screen Y that the current drag distance is measured from. It is set on ACTION_DOWN and
     * again when the list first reaches its top or bottom mid-gesture.
     */
    private float startY;
    private int touchSlop;
    private boolean pullEnabled;
    private boolean initialized;
    private boolean loadMoreEnabled;
    private String updateKey = null;
    private long lastUpdateTime;
    private SharedPreferences preferences;
    /**
     * Whether the footer is attached, so the item click wrapper can drop clicks on the last row.
     */
    private boolean footerAdded;

    protected RefreshableView()
    {
        super(null);
    }

    private boolean handlePullTouch(MotionEvent event)
    {
        int action = event.getAction();
        // ACTION_DOWN only records startY. MOVE resizes the header. Any other action, such as UP
        // or CANCEL, starts the refresh or hide animation according to the state the drag left
        // behind.
        if (action!=MotionEvent.ACTION_DOWN)
        {
            if (action!=MotionEvent.ACTION_MOVE){
                if( this.state == STATUS_RELEASE_TO_REFRESH ){
                    new RefreshableView.RefreshingTask().execute(new Void[0]);
                }else if(this.state == STATUS_PULL_TO_REFRESH){
                    new RefreshableView.HideHeaderTask().execute(new Void[0]);
                }
            }else{
                // Drag distance in pixels; positive means the finger moved down. Dragging up with
                // the header already hidden is not handled here, so the list scrolls normally.
                int i = (int)(event.getRawY() - this.startY);
                if ((i<=0) && (this.headerParams.topMargin <= this.headerHiddenMargin))
                    return false;
                if ((i >= this.touchSlop) && (this.state != 2))
                {
                    // The state is chosen from the margin before this move applies, so it lags one
                    // move event behind the header position.
                    if (this.headerParams.topMargin > 0) {
                        this.state = STATUS_RELEASE_TO_REFRESH;
                    }
                    else {
                        this.state = STATUS_PULL_TO_REFRESH;
                    }
                    ViewGroup.MarginLayoutParams params = this.headerParams;
                    // The header moves at half the finger speed. Example: header height 100 gives
                    // hidden margin -100, and a 240 px drag sets the margin to -100 + 120 = 20. A
                    // margin above 0 makes the next move set STATUS_RELEASE_TO_REFRESH.
                    params.topMargin = (this.headerHiddenMargin + i / 2);
                    this.headerView.setLayoutParams(this.headerParams);
                }else{
                    return false;
                }
            }
        }
        else
        {
            this.startY = event.getRawY();
        }
        // While pulling, the event is consumed, and the list is kept from showing a pressed row or
        // taking focus.
        if ((this.state == STATUS_PULL_TO_REFRESH) || (this.state == STATUS_RELEASE_TO_REFRESH))
        {
            updateHeaderState();
            this.listView.setPressed(false);
            this.listView.setFocusable(false);
            this.listView.setFocusableInTouchMode(false);
            this.lastState = this.state;
            return true;
        }
        return false;
    }

    // Whether the list holds more items than are visible at once
    private boolean isListFilled()
    {
        // Compares the visible non-footer rows with all non-footer rows. Example: first 0, last 9,
        // one footer, count 21 gives 9 - 1 - 0 + 1 = 9, which is less than 20, so the list
        // overflows and this returns true.
        int i = this.listView.getFirstVisiblePosition();
        int j = this.listView.getLastVisiblePosition();
        return j - this.listView.getFooterViewsCount() - i + 1 < this.listView.getCount() - this.listView.getFooterViewsCount();
    }

    private void refreshUpdateTime()
    {
        // The stored timestamp is keyed by "updated_at" plus updateKey. A missing entry reads as
        // -1, and a negative age shows the time error text.
        this.lastUpdateTime = this.preferences.getLong("updated_at" + this.updateKey, -1L);
        long l = System.currentTimeMillis() - this.lastUpdateTime;
        String str;
        if (this.lastUpdateTime == -1L) {
            str = getResources().getString(R.string.not_updated_yet);
        }else if(l < 0L) {
            str = getResources().getString(R.string.time_error);
        }
        else if (l < 60000L) {
            str = getResources().getString(R.string.updated_just_now);
        }else if(l < 3600000L){
            str = String.format(getResources().getString(R.string.updated_at), new Object[] { l / 60000L + "分钟" });
        }else if((l < 86400000L)){
            str = String.format(getResources().getString(R.string.updated_at), new Object[] { l / 3600000L + "小时" });
        }else if(l < 2592000000L){
            str = String.format(getResources().getString(R.string.updated_at), new Object[] { l / 86400000L + "天" });
        }else if(l < 31104000000L){
            str = String.format(getResources().getString(R.string.updated_at), new Object[] { l / 2592000000L + "个月" });
        }else{
            str = String.format(getResources().getString(R.string.updated_at), new Object[] { l / 31104000000L + "年" });
        }
        this.updateTimeText.setText(str);
    }

    private void rotateArrow()
    {
        float pivotX = this.arrowImage.getWidth() / 2.0F;
        float pivotY = this.arrowImage.getHeight() / 2.0F;
        float fromDegrees = 180.0F;
        float toDegrees;
        // Pull state turns the arrow from 180 to 360 degrees, and release state from 0 to 180. Any
        // other state turns it 0 to 0. setFillAfter keeps the final angle after the 100 ms
        // animation.
        if (this.state == STATUS_PULL_TO_REFRESH)
        {
            toDegrees = 360.0F;
        }else if(this.state == STATUS_RELEASE_TO_REFRESH){
            toDegrees = 180.0F;
            fromDegrees = 0.0F;
        }else{
            toDegrees = 0.0F;
            fromDegrees = 0.0F;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100L);
        animation.setFillAfter(true);
        this.arrowImage.startAnimation(animation);
    }

    private void sleep(int millis)
    {
        try
        {
            // Called from AsyncTask background threads to pace the header animation. An interrupt
            // is printed and ends the pause early.
            Thread.sleep(millis);
            return;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void updateLoadMoreText(){
        if(this.state == STATUS_LOAD_MORE_ING){
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.loadMoreProgress.setVisibility(0);
            this.loadMoreText.setText("加载中...");
        }else{
            this.loadMoreProgress.setVisibility(8);
            this.loadMoreText.setText("上拉查看更多");
        }
    }

    final void updateFooter(ListAdapter adapter)
    {
        // The footer is added only when load-more is on, no footer exists yet and the rows
        // overflow the screen. It is removed once the rows fit again.
        if ((this.loadMoreEnabled) && (this.listView.getFooterViewsCount() == 0) && (isListFilled())) {
            addFooter(adapter);
        } else if ((this.listView.getFooterViewsCount() > 0) && (!isListFilled())) {
            removeFooter(adapter);
        }
    }

    final void updateHeaderState()
    {
        // Repaints only on a change of state. A state with no branch here, such as 3 or 6, still
        // refreshes the update-time label.
        if (this.lastState != this.state)
        {
            if (this.state == STATUS_PULL_TO_REFRESH)
            {
                this.statusText.setText(getResources().getString(R.string.pull_to_refresh));
                this.arrowImage.setVisibility(View.VISIBLE);
                this.refreshProgress.setVisibility(View.GONE);
                rotateArrow();
            }else if(this.state == STATUS_RELEASE_TO_REFRESH){
                this.statusText.setText(getResources().getString(R.string.release_to_refresh));
                this.arrowImage.setVisibility(View.VISIBLE);
                this.refreshProgress.setVisibility(View.GONE);
                rotateArrow();
            }else if(this.state == STATUS_REFRESHING){
                this.statusText.setText(getResources().getString(R.string.refreshing));
                this.refreshProgress.setVisibility(View.VISIBLE);
                this.arrowImage.clearAnimation();
                this.arrowImage.setVisibility(View.GONE);
            }
            refreshUpdateTime();
        }
    }

    private void setIsAbleToPull(MotionEvent event)
    {
        View firstChild = this.listView.getChildAt(0);
        if (firstChild != null)
        {
            int i = this.listView.getFirstVisiblePosition();
            // The list counts as at the top only when row 0 is visible and its top edge sits at 0.
            // On the first event in that position, startY is reset so the pull distance starts
            // from there.
            if ((i == 0) && (firstChild.getTop() == 0))
            {
                if (!this.atTop) {
                    this.startY = event.getRawY();
                }
                this.atTop = true;
            }else{
                // Once the list has scrolled away from the top, any partly shown header snaps back
                // to hidden at once.
                if (this.headerParams.topMargin != this.headerHiddenMargin)
                {
                    this.headerParams.topMargin = this.headerHiddenMargin;
                    this.headerView.setLayoutParams(this.headerParams);
                }
                this.atTop = false;
            }
        }else{
            this.atTop = false;
        }
        // When the list has no children, atBottom keeps its previous value.
        int i = this.listView.getChildCount();
        int j = this.listView.getCount();
        int k = this.listView.getBottom();
        View lastChild = this.listView.getChildAt(i - 1);
        if (lastChild != null)
        {
            int lastBottom = lastChild.getBottom();
            int lastPosition = this.listView.getLastVisiblePosition();
            // At the bottom means the rows overflow, the last adapter item is visible, and the
            // last child's bottom equals the list's bottom.
            if ((isListFilled()) && (lastPosition == j - 1) && (lastBottom == k))
            {
                if (!this.atBottom) {
                    this.startY = event.getRawY();
                }
                this.atBottom = true;
                return;
            }
            this.atBottom = false;
        }
    }

    public int getCount()
    {
        return this.listView.getCount();
    }

    public View getEmpty()
    {
        return this.emptyView;
    }

    public int getFooterViewsCount()
    {
        return this.listView.getFooterViewsCount();
    }

    public ListView getListView()
    {
        return this.listView;
    }

    public void addFooter(ListAdapter adapter)
    {
        // The adapter, when given, is set again after the footer change. Passing null leaves the
        // current adapter in place.
        this.listView.addFooterView(this.footerView);
        if (adapter != null) {
            this.listView.setAdapter(adapter);
        }
        this.footerAdded = true;
    }

    public void removeFooter(ListAdapter adapter)
    {
        this.listView.removeFooterView(this.footerView);
        if (adapter != null) {
            this.listView.setAdapter(adapter);
        }
        this.footerAdded = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once, on the first layout that reports a change. If anything throws, initialized
        // stays false and the next changed layout tries again. The list must be child 1 of this
        // layout.
        if ((changed) && (!this.initialized)) {
            try
            {
                this.headerHiddenMargin = (-this.headerView.getHeight());
                this.headerParams = ((ViewGroup.MarginLayoutParams)this.headerView.getLayoutParams());
                updateLoadMoreText();
                View view =  getChildAt(1);
                this.listView = (ListView) view;
                this.listView.setOnTouchListener(this);
                this.initialized = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Order matters here. The flags are updated first, and pull handling wins whenever the
        // list is at the top. During a load, every other touch is consumed, which stops the list
        // from scrolling.
        setIsAbleToPull(event);
        if ((this.pullEnabled) && (this.atTop)) {
            return handlePullTouch(event);
        }
        if (this.state == STATUS_LOAD_MORE_ING) {
            return true;
        }
        if ((this.loadMoreEnabled) && (this.atBottom))
        {
            int i = event.getAction();
         if (i!=MotionEvent.ACTION_DOWN)
            {
                if (i==MotionEvent.ACTION_MOVE)
                {
                    // Negative means the finger moved up. A swipe of at least touchSlop up sets
                    // the load state and calls onShowMore once, because later moves see
                    // STATUS_LOAD_MORE_ING and skip it.
                    int j = (int)(event.getRawY() - this.startY);
                    if (j >= 0) {
                        return false;
                    }
                    if (0 - j >= this.touchSlop)
                    {
                        if (this.state != STATUS_LOAD_MORE_ING)
                        {
                            this.state = STATUS_LOAD_MORE_ING;
                            updateLoadMoreText();
                            if (this.pullListener != null) {
                                this.pullListener.onShowMore();
                            }
                        }
                    }
                }
            }else{
                this.startY = event.getRawY();
            }
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter)
    {
        this.listView.setAdapter(adapter);
    }

    public void setListView(ListView listView)
    {
        this.listView = listView;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener)
    {
        // The given listener must not be null, because the wrapper calls it for every row that is
        // not the footer.
        AdapterView.OnItemClickListener wrapper = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignore clicks on the load-more footer
                if ((RefreshableView.this.footerAdded) && (position >= parent.getCount() - 1)) {
                    return;
                }
                listener.onItemClick(parent, view, position, id);
            }
        };
        this.listView.setOnItemClickListener(wrapper);
    }

    public static abstract interface PullToHandleListener
    {
        public abstract void onRefresh();
        public abstract void onShowMore();
    }

    private class HideHeaderTask
            extends AsyncTask<Void, Integer, Integer>
    {
        HideHeaderTask() {}

        @Override
        protected Integer doInBackground(Void... voids)
        {
            // Runs off the UI thread, moving the margin 20 px every 10 ms, and onProgressUpdate
            // applies each value. Example: margin 50 with hidden -100 publishes 30, 10, -10 up to
            // -90, stops at -110, and onPostExecute sets exactly -100.
            int i = RefreshableView.this.headerParams.topMargin;
            for (;;)
            {
                i -= 20;
                if (i <= RefreshableView.this.headerHiddenMargin) {
                    break;
                }
                publishProgress(new Integer[] { Integer.valueOf(i) });
                RefreshableView.this.sleep(10);
            }
            return Integer.valueOf(RefreshableView.this.headerHiddenMargin);
        }

        @Override
        protected void onPostExecute(Integer topMargin)
        {
            RefreshableView.this.headerParams.topMargin = topMargin.intValue();
            RefreshableView.this.headerView.setLayoutParams(RefreshableView.this.headerParams);
            RefreshableView.this.state = 3;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            RefreshableView.this.headerParams.topMargin = values[0].intValue();
            RefreshableView.this.headerView.setLayoutParams(RefreshableView.this.headerParams);
        }
    }

    private class RefreshingTask
            extends AsyncTask<Void, Integer, Void>
    {
        RefreshingTask() {}

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Slides the header up in 20 px steps until it would pass 0, then pins it at 0.
            // onRefresh is called here on the AsyncTask background thread, not the UI thread.
            int i = RefreshableView.this.headerParams.topMargin;
            for (;;)
            {
                i -= 20;
                if (i <= 0)
                {
                    RefreshableView.this.state = STATUS_REFRESHING;
                    publishProgress(new Integer[] { Integer.valueOf(0) });
                    if (RefreshableView.this.pullListener != null) {
                        RefreshableView.this.pullListener.onRefresh();
                    }
                    return null;
                }
                publishProgress(new Integer[] { Integer.valueOf(i) });
                RefreshableView.this.sleep(10);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Each step repaints the header. Once doInBackground has set STATUS_REFRESHING, this
            // switches it to the progress bar.
            RefreshableView.this.updateHeaderState();
            RefreshableView.this.headerParams.topMargin = values[0].intValue();
            RefreshableView.this.headerView.setLayoutParams(RefreshableView.this.headerParams);
        }
    }

    /**
     * Runnable that calls updateFooter later, for example once list rows have been laid out, so
     * isListFilled sees real positions.
     */
    static class FooterUpdater
            implements Runnable
    {
        final RefreshableView refreshableView;
        final ListAdapter adapter;

        FooterUpdater(RefreshableView refreshableView, ListAdapter adapter)
        {
            this.refreshableView = refreshableView;
            this.adapter = adapter;
        }

        @Override
        public void run()
        {
            this.refreshableView.updateFooter(this.adapter);
        }
    }

    /**
     * Runnable that starts a refresh without a gesture. It shows the header fully at margin 0 and
     * calls onRefresh on whichever thread runs it.
     */
    static class RefreshStarter
            implements Runnable
    {
        final RefreshableView refreshableView;

        RefreshStarter(RefreshableView refreshableView)
        {
            this.refreshableView = refreshableView;
        }

        @Override
        public void run()
        {
            this.refreshableView.state=RefreshableView.STATUS_REFRESHING;
            this.refreshableView.updateHeaderState();
            this.refreshableView.headerParams.topMargin = 0;
            this.refreshableView.headerView.setLayoutParams(this.refreshableView.headerParams);
            if (this.refreshableView.pullListener != null) {
                this.refreshableView.pullListener.onRefresh();
            }
        }
    }
}
