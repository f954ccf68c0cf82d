/*
 * Shows the current user's notices in two tabs that use the same server query. The all tab loads
 * page by page within the chosen date range, and the unread tab loads in one request filtered to
 * read_status 0. Server results go into allItems and unreadItems, with duplicates dropped by guid
 * sets. The adapter only renders displayedItems, which each tab switch, local filter or search
 * result rebuilds from those lists before performAction refreshes the unread label and the list.
 * Opening a notice posts a read receipt, and on return from the detail screen the same item is
 * marked read locally; marking all read posts one comma-joined receipt and then reloads both
 * lists.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.core.notify.NormalNotifyConverter;
import com.lorsavio.lib.net.bean.Pager;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.net.handle.FailCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the top bar's click listener: the left button closes the screen and the right button
 * asks before marking every unread notice read.
 */
public class NoticeHistoryActivity extends BaseCommonActivity implements ButtonClickListener {

    /**
     * The only list the adapter reads, so any change must be followed by performAction to reach
     * the screen.
     */
    private List<NotificationsInfo> displayedItems = new ArrayList<>(); // 显示数据
    /**
     * Filled page by page by parseAllNotices and cleared only when page 1 arrives.
     */
    private List<NotificationsInfo> allItems = new ArrayList<NotificationsInfo>(); //已读+未读 通知
    /**
     * Rebuilt from scratch by each loadUnreadNotices_noDialog call and shrunk by markAsRead, so
     * its size is the count shown on the unread tab.
     */
    private List<NotificationsInfo> unreadItems = new ArrayList<NotificationsInfo>(); // 未读通知
    private NotifiAdapter adapter; // 列表适配器
    private SmartRefreshLayout refreshLayout; // 下拉布局
    private DateTimeSelectionView dateSelection; // 日期选择器
    private SearchLayoutView searchLayout; // 搜索布局
    private RadioButton unreadRadio; // 未读按钮
    /**
     * pageIndex is the next page to request; parseAllNotices advances it only after a full page.
     */
    private int pageIndex = 1, pageSize = 10; //分页
    private boolean hasMore = true; // 是否有更多数据
    /**
     * Cleared only by refreshList when no search text is set, so notices repeated across pages are
     * added once.
     */
    private HashSet<String> loadedGuids = new HashSet<String>(); // 已加载通知guid,防重复
    private HashSet<String> unreadGuids = new HashSet<String>(); // 未读通知guid,防重复
    private int tabIndex = 0; //0全部, 1未读
    /**
     * Index into displayedItems at click time, read back in onActivityResult to find the notice
     * that was opened.
     */
    private int clickedPosition = 0; // 位置
    /**
     * Taken from the launching intent and used only for the first label, before the unread query
     * replaces it with unreadItems.size().
     */
    private int unreadCount = 0; // 未读数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        // A missing extra gives 0, which leaves the unread label without a count.
        unreadCount = getIntent().getIntExtra("EXTRA_UNREADED", 0);
        initViews();
        //初始数据加载
        refreshList(null);
        //未读列表
        loadUnreadNotices_noDialog();

    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.notifi_top_bar);
        FlowRadioGroup panelGroup = findViewById(R.id.panel_group);
        RadioButton radioButton = findViewById(R.id.radiobtn_content);
        unreadRadio = findViewById(R.id.radiobtn_content2);
        dateSelection = findViewById(R.id.panel_dateview);
        searchLayout = findViewById(R.id.panel_search);
        ImageView emptyView = findViewById(R.id.iv_empty_view);
        ListView listView = findViewById(R.id.listview_notice_history);
        refreshLayout = findViewById(R.id.refresh_notice_history);
        topBar.setTitle("通知公告");
        topBar.setRightText("全部置为已读");
        topBar.setTopBarClickListener(this);
        radioButton.setText("全部公告");
        unreadRadio.setText("未读公告");
        listView.setEmptyView(emptyView);
        searchLayout.setHint("请输入公告信息");
        searchLayout.setSearchBtnText("查询");
        searchLayout.setVisibility(View.VISIBLE);

        // Uses the count from the intent until the unread list has been loaded.
        updateUnreadCount(unreadCount);

        // The all tab is selected first, so pull-to-refresh and load-more start enabled; auto
        // load-more is off, so more pages load only when the user pulls up.
        setRefreshEnabled(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        //监听
        panelGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // The all tab keeps the date filter and paging, while the unread tab is a single
                // unpaged list, so its date view is hidden and pulling is disabled.
                if (checkedId == R.id.radiobtn_content) {
                    switchTab(0);
                    dateSelection.setVisibility(View.VISIBLE);
                    setRefreshEnabled(true);
                }
                else if (checkedId == R.id.radiobtn_content2) {
                    switchTab(1);
                    dateSelection.setVisibility(View.GONE);
                    setRefreshEnabled(false);
                }
            }
        });
        searchLayout.setOnSearchBtnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // On the all tab the search goes to the server as a title search, because allItems
                // holds only the pages loaded so far; on the unread tab the whole list is already
                // local, so it is filtered in memory.
                if(tabIndex == 0) {
                    //全部tab
                    loadNotices(null);
                }
                else {
                    //未读 tab
                    filterNotices(searchLayout.getContent());
                }
            }
        });
        searchLayout.setResetListener(new Runnable() {
            @Override
            public void run() {
                //重置搜索内容
                filterNotices(null);
            }
        });
        dateSelection.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String startDate, String endDate) {
                // A new date range restarts paging from page 1 through refreshList.
                refreshList(null);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout layout) {
                refreshList(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh header is closed through the completion action that
                        // refreshList hands on to the query parser.
                        layout.finishRefresh();
                    }
                });
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout layout) {
                // hasMore was set by the last parseAllNotices: false once a page came back with
                // fewer than pageSize rows.
                if (hasMore) {
                    loadNotices(new Runnable() {
                        @Override
                        public void run() {
                            layout.finishLoadMore();
                        }
                    });
                } else {
                    showToast("无更多数据！");
                    layout.finishLoadMore();
                }
            }
        });

        adapter = new NotifiAdapter();
        listView.setAdapter(adapter);
    }

    private void setRefreshEnabled(boolean state) {
        // Refresh and load-more are always switched together, so the unread tab can neither
        // refresh nor page.
        refreshLayout.setEnableRefresh(state);
        refreshLayout.setEnableLoadMore(state);
    }

    private void updateUnreadCount(int count) {
        // A count of 0 or less shows the bare label, with no number.
        if (count > 0) {
            unreadRadio.setText("未读公告 " + count + "条");
        } else {
            unreadRadio.setText("未读公告");
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList(Runnable completeAction) {
        // Paging is reset only for a normal reload; with search text, loadNotices runs a title
        // search instead, and that ignores pageIndex.
        if (searchLayout.isContentEmpty()) {
            pageIndex = 1;
            loadedGuids.clear();
        }
        loadNotices(completeAction);
    }

    private void switchTab(int index) {
        tabIndex = index;
        // Rebuilds from the stored lists without a network call, so switching tabs keeps what was
        // loaded and drops any local filter.
        displayedItems.clear();
        if (index == 0) {
            displayedItems.addAll(allItems);
        } else {
            displayedItems.addAll(unreadItems);
        }
        performAction();
    }

    @Override
    public void leftBtnClick() {
        finishSelf();
    }

    @Override
    public void rightBtnClick() {
        // markAllRead runs only when the user confirms; the last argument is null, so nothing is
        // run for "no".
        CommonTools.showConfirmDialogWithButtons(this, "提示", "是否全部置为已读？", "是", "否",
                false, new Runnable() {
                    @Override
                    public void run() {
                        markAllRead();
                    }
                }, null);
    }

    private void markAllRead() {
        showProgressDialog("请稍候...");
        //全部置为已读
        StringBuilder sb = new StringBuilder();
        // Joins the unread guids with commas, so guids a and b give "a,b," and the trailing comma
        // is cut below to leave "a,b".
        for (NotificationsInfo item : unreadItems) {
            sb.append(item.getGuid());
            sb.append(",");
        }
        // With no unread notices nothing is posted, so the dialog shown above must be hidden here.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            NormalNotifyConverter.postReceipt(this, true, sb.toString(), new Runnable() {
                @Override
                public void run() {
                    // After the receipt both lists are reloaded from the server instead of being
                    // changed locally.
                    refreshList(null);
                    loadUnreadNotices_noDialog();
                }
            });
        } else {
            hideProgressDialog();
        }
    }

    /**
     * 过滤
     */
    private void filterNotices(String filter) {
        displayedItems.clear();
        // An empty or null filter restores the whole list of the current tab.
        if (TextUtils.isEmpty(filter)) {
            if (tabIndex == 0) {
                displayedItems.addAll(allItems);
            } else {
                displayedItems.addAll(unreadItems);
            }
            performAction();
            return;
        }
        // Searches a copy of the tab's source list, so displayedItems can be cleared and refilled
        // without touching the source.
        List<NotificationsInfo> notices = new ArrayList<>();
        if (tabIndex == 0) {
            notices.addAll(allItems);
        } else {
            notices.addAll(unreadItems);
        }
        for (NotificationsInfo notice : notices) {
            String title = notice.getTitle();
            // Title, then notice type, then content are checked with a case-sensitive substring
            // match; each continue stops a notice that matches several fields from being added
            // twice.
            if (title != null && title.contains(filter)) {
                displayedItems.add(notice);
                continue;
            }
            String type = notice.getNotice_type();
            if (type != null && type.contains(filter)) {
                displayedItems.add(notice);
                continue;
            }
            String content = notice.getContent();
            if (content != null && content.contains(filter)) {
                displayedItems.add(notice);
            }
        }
        performAction();
    }

    @Override
    public void performAction() {
        // The unread label always follows unreadItems.size(), so any change to that list must pass
        // through here.
        updateUnreadCount(unreadItems.size());
        // The null check covers calls made before initViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class NotifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new converter is built for every row; a recycled convertView is only re-bound by
         * convert, not inflated again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NotificationsInfo notification = displayedItems.get(position);
            NotifyConverter converter = new NormalNotifyConverter(
                    true, true);
            View view;
            if (convertView == null) {
                view = converter.getView(NoticeHistoryActivity.this);
            } else {
                view = convertView;
            }
            converter.convert(NoticeHistoryActivity.this, view, notification, position);
            // The listener is set again on each bind, so a recycled row opens its current notice
            // and position, not the one it showed before.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    openNotice(notification, position);
                }
            });
            return view;
        }

        public class ViewHolder {

            private View itemView;
            private SparseArray<View> views;
            private NotificationsInfo object;
            public ViewHolder(View itemView) {
                this.itemView = itemView;
                views = new SparseArray<View>();
            }

            public NotificationsInfo getObject() {
                return object;
            }

            public void setObject(NotificationsInfo object) {
                this.object = object;
            }

            /**
             * Caches findViewById by id; a null lookup is stored as null, so the next call for
             * that id searches the view again.
             */
            public  View getView(int id) {
                View view = views.get(id);
                if (view == null) {
                    view = itemView.findViewById(id);
                    views.put(id, view);
                }
                return view;
            }

            /**
             * 设置TextView文本
             *
             * @param id     要设置值的TextView的id
             * @param text   要显示的值
             * @return the ViewHolder for chaining
             */
            public ViewHolder setText(int id, String text) {
                TextView tv = (TextView) getView(id);
                if(tv != null)
                    tv.setText(text);
                return this;
            }
        }
    }

    /**
     * 显示搜索结果
     */
     private void showSearchResult(String result) {
        // A null parse result returns before the list is cleared, so the current rows stay on
        // screen.
        JSONArray arr = JSON.parseArray(result);
        if (arr == null) return;

        // Search results replace only what is shown; allItems and loadedGuids are not changed, so
        // resetting the search brings the loaded pages back.
        displayedItems.clear();
        for (int i = 0; i < arr.size(); i++) {
            NotificationsInfo notice = new NotificationsInfo(arr.getJSONObject(i));
            displayedItems.add(notice);
        }
        performAction();
    }

    protected void parseUnreadNotices(String result) {
        JSONArray arr = JSON.parseArray(result);
        if (arr == null) return;
        List<NotificationsInfo> pageData = new ArrayList<NotificationsInfo>();
        for (int i = 0; i < arr.size(); i++) {
            NotificationsInfo notice = new NotificationsInfo(arr.getJSONObject(i));
            pageData.add(notice);
        }
        // Guids already in unreadGuids are skipped, so a notice returned twice is listed once.
        for (NotificationsInfo notice : pageData) {
            String guid = notice.getGuid();
            if (!unreadGuids.contains(guid)) {
                unreadGuids.add(guid);
                unreadItems.add(notice);
            }
        }
        // On the unread tab the loader has already cleared displayedItems, so adding the whole
        // unread list here does not duplicate rows.
        if(tabIndex == 1) {
            displayedItems.addAll(unreadItems);
            NotificationsInfo.topRanking(displayedItems);
        }
        // Without search text the screen is refreshed directly; otherwise the search box is
        // cleared instead.
        if (searchLayout.isContentEmpty()) {
            performAction();
        } else {
            //过滤结果操作
            searchLayout.setContent("");
        }
    }

    /**
     * 获取未读公告
     */
    private void loadUnreadNotices_noDialog() {
        // Only the unread tab shows unreadItems, so only then must the rows be cleared before that
        // list is rebuilt.
        if (tabIndex == 1) {
            displayedItems.clear();
        }
        unreadItems.clear();
        unreadGuids.clear();
        showProgressDialog("界面加载中...");
        NetQueryResultParser resultParser = new NetQueryResultParser(this);
        resultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                parseUnreadNotices(queryResultInfo.fetchResult());
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String apiname, String content) {
                AbstractBasicActivity.showAlert(NoticeHistoryActivity.this, null, "系统异常，请重新登录后再尝试操作！", false);
            }
        });

        // Uses the same query as loadNotices, with the same extra conditions, plus read_status =
        // "0" and no pager, so all unread notices come back in one reply.
        QueryInfo.Builder query = new QueryInfo.Builder("792DBD974ACF4E0DADFCACB731EF8086")
                .addParameter("empGuid", BaseApplication.getCurrentUserId());
        List<QueryCnd> cndList = createExtraConditions();
        //只需要未读
        QueryCnd cnd = new QueryCnd();
        cnd.setCode("read_status");
        cnd.setOp("=");
        cnd.setValue("0");
        cndList.add(cnd);

        for (QueryCnd item : cndList) {
            query.addCondition(item);
        }
        NetQueryMgr.queryList(query.build(), resultParser);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 matches the startActivityForResult call in openNotice; the result code
        // is not checked, so any return marks the notice read.
        if (requestCode == 99) {
            //从详情返回后,更新对应位置未读通知
            try {
                // If displayedItems changed while the detail screen was open, the position may be
                // out of range; the exception is caught and printed, and nothing is marked.
                NotificationsInfo notice = displayedItems.get(clickedPosition);
                markAsRead(notice.getGuid());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * 标记为已读
     */
    private void markAsRead(String guid) {
        // Only the first notice with this guid is changed in each list, which is enough because
        // both lists are de-duplicated by guid.
        for(NotificationsInfo allNoti : allItems){
            if(allNoti.getGuid().equals(guid)){
                allNoti.setIsread(true);
                break;
            }
        }
        NotificationsInfo unread = null;
        for (NotificationsInfo item : unreadItems) {
            if (item.getGuid().equals(guid)) {
                unread = item;
                break;
            }
        }
        if (unread != null) {
            unreadItems.remove(unread);
        }
        if (tabIndex == 1) {
            // When the guid is not in unreadItems, unread is null and this remove changes nothing.
            displayedItems.remove(unread);
        }
        performAction();
    }

    private void openNotice(NotificationsInfo notification, int position) {
        if (notification == null) return;
        String url = notification.getUrl();
        // A notice without a url cannot be opened, so it is neither marked read nor counted as
        // clicked.
        if (TextUtils.isEmpty(url)) return;
        clickedPosition = position;
        //标记已读
        NormalNotifyConverter.postReceipt(notification);
        //跳转
        Intent intent = new Intent();
        // The detail screen is started by an action string, not by a class, and gets the url, the
        // comment flag and the guid.
        intent.setAction("android.intent.action.HtmlInfoActivity");
        intent.putExtra("url", notification.getUrl());
        intent.putExtra("can_be_comment", notification.getCanBeComment());
        intent.putExtra("guid", notification.getGuid());
        this.startActivityForResult(intent, 99);
    }

    /**
     * 需要额外的查询条件,默认为空
     */
    protected List<QueryCnd> createExtraConditions() {
        // Subclasses can add query conditions. A new mutable list is returned on every call
        // because both loaders add their own conditions to it.
        return new ArrayList<>();
    }

    /**
     * 加载通知
     */
    protected void loadNotices(Runnable completeAction) {
        showProgressDialog("界面加载中...");
        // Taken when the request is sent and kept final, so the reply is handled as a search or as
        // a page even if the search text changes meanwhile.
        final boolean isFilter = searchLayout.isContentEmpty() ? false : true;
        NetQueryResultParser resultParser = new NetQueryResultParser(this);
        resultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                if(isFilter == true){
                    //搜索取结果,不分页
                    showSearchResult(queryResultInfo.fetchResult());
                } else {
                    parseAllNotices(queryResultInfo.fetchResult());
                }
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String apiname, String content) {
                AbstractBasicActivity.showAlert(NoticeHistoryActivity.this, null, "系统异常，请重新登录后再尝试操作！", false);
            }
        });
        // The refresh or load-more completion action goes to the parser, so the pull header is
        // closed by the query, not here.
        resultParser.setOnCompleteRunnable(completeAction);
        QueryInfo.Builder query = new QueryInfo.Builder("792DBD974ACF4E0DADFCACB731EF8086")
                .addParameter("empGuid", BaseApplication.getCurrentUserId());

        List<QueryCnd> cndList = createExtraConditions();


        QueryCnd dateCondition=new QueryCnd();
        dateCondition.setCode("datatime");
        dateCondition.setOp("between");
        // The range covers whole days: from the start day at 00:00:00 to the end day at 23:59:59,
        // so notices on both end days are included.
        dateCondition.setValue(dateSelection.getFormatStartDate() + " 00:00:00"); //开始时间
        dateCondition.setValue2(dateSelection.getFormatEndDate() + " 23:59:59"); //结束时间
        dateCondition.setType("text");
        cndList.add(dateCondition);

        for (QueryCnd item : cndList) {
            query.addCondition(item);
        }
        // Normal loads ask for page pageIndex of size pageSize; a search adds a title "like"
        // condition and sends no pager, so all matches in the date range come back at once.
        if ( !isFilter){
            Pager pager = new Pager();
            pager.setPageSize(pageSize);
            pager.setPageNumber(pageIndex);
            query.setPager(pager);
            NetQueryMgr.queryList(query.build(), resultParser);
        }else {
           //按标题搜索
            query.addCondition(new QueryCnd("title", "like" ,  searchLayout.getContent()));
            NetQueryMgr.queryList(query.build(), resultParser);
        }

    }

    /**
     * 解析所有通知
     */
    protected void parseAllNotices(String result) {
        JSONArray arr = JSON.parseArray(result);
        // A null parse result leaves every list and the paging state unchanged.
        if (arr == null) return;
        List<NotificationsInfo> pageData = new ArrayList<NotificationsInfo>();
        for (int i = 0; i < arr.size(); i++) {
            NotificationsInfo notice = new NotificationsInfo(arr.getJSONObject(i));
            pageData.add(notice);
        }
        // Page 1 replaces the loaded data; the check runs before pageIndex is advanced below.
        if (pageIndex == 1) {
            if (tabIndex == 0) {
                displayedItems.clear();
            }
            allItems.clear();
        }
        //是否有更多数据
        if (pageData.size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
            pageIndex++;
        }

        // 过滤重复数据
        for (NotificationsInfo notice : pageData) {
            String guid = notice.getGuid();
            if (!loadedGuids.contains(guid)) {
                loadedGuids.add(guid);
                // On the unread tab new pages go only into allItems, which switchTab copies in
                // when the all tab is chosen again.
                if (tabIndex == 0) {
                    displayedItems.add(notice);
                }
                allItems.add(notice);
            }
        }
        if(tabIndex == 0){
            // 未读公告置顶
            NotificationsInfo.topRanking(displayedItems);
        }

        // If search text is set, the loaded rows are narrowed again with the local filter instead
        // of being shown in full.
        if (searchLayout.isContentEmpty()) {
            performAction();
        } else {
            //过滤结果
            filterNotices(searchLayout.getContent());
        }
    }
}
