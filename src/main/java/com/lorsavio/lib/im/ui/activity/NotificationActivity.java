package com.lorsavio.lib.im.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.component.decoration.ColorDividerItemDecoration;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.ui.view.notifymessage.NotifyMessageFactory;
import com.lorsavio.lib.net.bean.Pager;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.InputParas;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.bean.NotificationsInfo.NotifiType;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 通知中心
 */

public class NotificationActivity extends BaseCommonActivity implements ButtonClickListener {

    private NotifiAdapter adapter;
    private final List<NotificationsInfo> displayedList = new ArrayList<>();
    private final List<NotificationsInfo> tabTwoList = new ArrayList<>();
    private final List<NotificationsInfo> tabOneList = new ArrayList<>();
    private final BaseCommonActivity activity = this;

    private RadioButton unreadRadio;
    private SmartRefreshLayout refreshLayout;
    private int tabTwoPage = 1;
    private int tabOnePage = 1;
    private boolean tabTwoHasMore = true;
    private boolean tabOneHasMore = true;
    private final HashSet<String> tabTwoGuids = new HashSet<>();
    private final HashSet<String> tabOneGuids = new HashSet<>();

    private DateTimeSelectionView dateSelectionView;
    private SearchLayoutView searchView;
    private ImageView emptyView;
    private SwipeMenuRecyclerView recyclerView;
    private String tabTwoSearch = "";
    private String tabOneSearch = "";
    /**
     * 0 is the unread tab (is_read false) and 1 is the read tab.
     */
    private int currentTab = 0;
    private int unreadCount = 0;
    private int menuBackgroundColor; // 删除按钮背景色（如红色）
    private int menuTextColor;        // 删除按钮文字色（如白色）

    /**
     * This is set true in onCreate and false only in finishSelf.
     */
    public static boolean isActive;

    @Override
    public void performAction() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The empty image replaces the list whenever nothing is displayed, including after a
        // filter that matches nothing.
        if (displayedList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftBtnClick() {
        finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifi);

        isActive = true;
        unreadCount = getIntent().getIntExtra("EXTRA_UNREADED", 0); // 从启动参数中, 拿到当前未读消息数量

        // 初始化删除按钮的颜色资源
        menuBackgroundColor = getResources().getColor(R.color.text_red);
        menuTextColor = getResources().getColor(R.color.text_white);

        initViews();
        reloadAll();
        loadUnreadCount(false);
    }

    @Override
    public void rightBtnClick() {
        if (unreadCount <= 0) {
            return;
        }
        // The number not yet loaded is the unread total minus the unread items loaded so far,
        // floored at 0. For example, 25 unread with 10 loaded gives 15.
        int displayedCount = unreadCount - tabOneList.size();
        if (displayedCount < 0) {
            displayedCount = 0;
        }
        String msg = "共有 " + unreadCount + " 条未读消息\n";
        String restMsg = "剩余 " + displayedCount + " 条未加载/显示";

        SpannableStringBuilder message = colorizeDigits(Color.BLACK, msg);

        message.append(colorizeDigits(Color.RED, restMsg));

        CommonTools.showConfirmDialogWithButtons(this, "提示", message, "全部已读", "关闭", false, () -> NotificationActivity.this.markRead(null), null);
    }

    private void loadUnreadCount(boolean reload) {
        // When the start intent already gave a positive count, it is shown without a request.
        // Passing true forces a fresh count from the server.
        if (!reload && unreadCount > 0) { // 有未读消息直接显示,
            updateUnreadText();
            return;
        }

        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                // Only the first row's "num" is read. An empty result leaves unreadCount
                // unchanged.
                List<JSONObject> objectList = result.fetchJsonListResult();
                if (objectList != null && !objectList.isEmpty()) {
                    JSONObject jsonObject = objectList.get(0);
                    unreadCount = jsonObject.getIntValue("num");
                    updateUnreadText();
                }
            }
        });
        String tenantId = BaseApplication.getTenantId();
        String userGuid = BaseApplication.getUserGuid();

        QueryInfo query = new QueryInfo.Builder("F52298A343234CE889FAB44EA4C6C3FF").addParameter("tenant_id", tenantId).addParameter("user_guid", userGuid).build();

        NetQueryMgr.INSTANCE.queryList(query, parser);
    }

    private void reloadAll() {
        showLoading("加载数据中...");
        // Loads the read list first and the unread list second. Each parse overwrites
        // displayedList only when its own tab is current, so the unread list is shown, which
        // matches currentTab 0 at start. performAction runs only after both requests finish.
        reloadPage(true, () -> reloadPage(false, () -> performAction()));
    }

    private void loadNotifications(final boolean isReaded, Runnable callback) {
        showLoading("界面加载中...");
        NetQueryResultParser netQueryResultParser = new NetQueryResultParser(this);
        netQueryResultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                String respData = result.fetchResult();
                parseNotifications(isReaded, respData);
            }
        });
        netQueryResultParser.setFinishCallback(callback);

        NetQueryMgr.INSTANCE.queryList(buildQuery(isReaded), netQueryResultParser);
    }

    /**
     * Resetting the page, list and guid set first makes the following load fetch page 1 of that
     * tab from scratch.
     */
    private void reloadPage(boolean isReaded, Runnable callback) {
        if (isReaded) {
            tabTwoPage = 1;
            tabTwoList.clear();
            tabTwoGuids.clear();
        } else {
            tabOnePage = 1;
            tabOneList.clear();
            tabOneGuids.clear();
        }
        loadNotifications(isReaded, callback);
    }

    private QueryInfo buildQuery(boolean isReaded) {
        Pager pager = new Pager();
        // Each tab keeps its own page number. After a full page it already points at the next
        // page, which load-more relies on.
        pager.setPageNumber(isReaded ? tabTwoPage : tabOnePage);
        pager.setPageSize(10);

        String startDate = dateSelectionView.getFormatStartDate();
        // The time is appended to the end date so that the whole end day falls inside the
        // "between" range.
        String endDate = dateSelectionView.getFormatEndDate() + " 23:59:59";

        String tenantId = BaseApplication.getTenantId();
        String userId = BaseApplication.getUserGuid();
        // The keyword comes from the search box at query time, not from tabOneSearch or
        // tabTwoSearch. The is_read condition selects the tab: false for tab 0, true for tab 1.
        return new QueryInfo.Builder("1FB69E1FA577411DA9A77BCAAABBEFAD").addParameter("tenant_id", tenantId).addParameter("user_guid", userId).addCondition(new QueryCnd("res", "like", searchView.getContent())).addCondition(new QueryCnd("is_read", "=", isReaded)).addCondition(new QueryCnd("create_time", "between", "text", startDate, endDate)).setPager(pager).build();
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.notifi_top_bar);

        FlowRadioGroup tabGroup = findViewById(R.id.panel_group);
        unreadRadio = findViewById(R.id.radiobtn_content);
        dateSelectionView = findViewById(R.id.panel_dateview);
        searchView = findViewById(R.id.panel_search);
        emptyView = findViewById(R.id.iv_empty_view);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refresh_notice_history);

        topBar.setTitle("消息中心");
        topBar.setRightText("全部已读");
        topBar.setTopBarClickListener(this);

        searchView.setHint("请输入消息名称查询");
        searchView.setVisibility(View.VISIBLE);

        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        int dividerSize = DensityUtil.dip2px(this, 10.0f);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerSize, getResources().getColor(R.color.divide_table_item)));

        // 选择不同的Tab
        tabGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobtn_content) {
                    switchTab(0);
                    // "全部已读" is offered only on the unread tab.
                    topBar.setRightTextVisible(true);
                    searchView.setContent(tabOneSearch);
                } else if (checkedId == R.id.radiobtn_content2) {
                    switchTab(1);
                    topBar.setRightTextVisible(false);
                    searchView.setContent(tabTwoSearch);
                }
            }
        });

        // 在当前Tab上搜索
        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                if (isSecondTab()) {
                    tabTwoSearch = keyword;
                } else {
                    tabOneSearch = keyword;
                }
                // Searching filters the loaded list locally and makes no request. The keyword is
                // kept per tab so the box can be restored on a tab switch.
                filterList(keyword);
            }
        });

        // 在当前Tab上按日期筛选
        dateSelectionView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String dateText, String timeText) {
                reloadPage(isSecondTab(), () -> performAction());
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The unread count is reloaded only on the unread tab, and with reload true so the
                // server is asked even when a count exists.
                if (!isSecondTab()) { // 刷新当前页的同时刷新未读数量
                    loadUnreadCount(true);
                }
                reloadPage(isSecondTab(), () -> {
                    performAction();
                    refreshLayout.finishRefresh();
                });
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isSecondTab()) {
                    if (tabTwoHasMore) {
                        // No reset happens here, so the request uses the page number advanced by
                        // the last full page.
                        loadNotifications(true, () -> {
                            performAction();
                            refreshLayout.finishLoadMore();
                        });
                    } else {
                        CommonTools.showToast(activity, "无更多数据！");
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    if (tabOneHasMore) {
                        loadNotifications(false, () -> {
                            performAction();
                            refreshLayout.finishLoadMore();
                        });
                    } else {
                        CommonTools.showToast(activity, "无更多数据！");
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });

        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // 右侧菜单：仅删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setText("删除");
                deleteItem.setBackgroundColor(menuBackgroundColor);
                deleteItem.setTextColor(menuTextColor);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The delete button is 50dp wide and fills the row height.
                deleteItem.setWidth(DensityUtil.dip2px(activity, 50.0f));
                rightMenu.addMenuItem(deleteItem);
            }
        });

        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before the dialog. The position is passed on as it is.
                menuBridge.closeMenu(); // 关闭菜单
                confirmDelete(adapterPosition);
            }
        });

        adapter = new NotifiAdapter();
        recyclerView.setAdapter(adapter);
    }

    private boolean isSecondTab() {
        return currentTab == 1;
    }

    private void filterList(String keyword) {
        displayedList.clear();
        List<NotificationsInfo> src = isSecondTab() ? tabTwoList : tabOneList;
        for (NotificationsInfo info : src) {
            String title = info.getTitle();
            // Titles that are null are always left out. An empty keyword keeps every item that has
            // a title.
            if (title != null && title.contains(keyword)) displayedList.add(info);
        }
        performAction();
    }

    private void parseNotifications(boolean isRead, String respData) {
        JSONArray list = JSON.parseArray(respData);
        // If the response is not a JSON array, the lists and hasMore flags stay as they were
        // before the request. After reloadPage that means an empty list.
        if (list == null) return;

        List<NotificationsInfo> pageItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NotificationsInfo notification = parseNotification(list.getJSONObject(i));
            if (notification != null) pageItems.add(notification);
        }

        // A page with fewer than 10 parsed entries ends paging. Only a full page advances the page
        // number. For example, with 25 items pages 1 and 2 are full and the page becomes 3; page 3
        // yields 5, so hasMore turns false. Entries dropped by parseNotification count against the
        // 10.
        if (isRead) {
            if (tabTwoPage == 1) tabTwoList.clear();
            if (pageItems.size() < 10) tabTwoHasMore = false;
            else {
                tabTwoHasMore = true;
                tabTwoPage++;
            }
            // The guid set keeps an item from being added twice when pages overlap. reloadPage
            // clears the set together with the list.
            for (NotificationsInfo item : pageItems) {
                String guid = item.getGuid();
                if (!tabTwoGuids.contains(guid)) {
                    tabTwoGuids.add(guid);
                    tabTwoList.add(item);
                }
            }
            NotificationsInfo.topRanking(tabTwoList); // 按置顶重新排序
            // displayedList is replaced by the whole tab list only when this tab is current. A keyword
            // filter applied earlier by filterList is not reapplied here.
            if (isSecondTab()) {
                displayedList.clear();
                displayedList.addAll(tabTwoList);
            }
        } else {
            if (tabOnePage == 1) tabOneList.clear();
            if (pageItems.size() < 10) tabOneHasMore = false;
            else {
                tabOneHasMore = true;
                tabOnePage++;
            }
            for (NotificationsInfo item : pageItems) {
                String guid = item.getGuid();
                if (!tabOneGuids.contains(guid)) {
                    tabOneGuids.add(guid);
                    tabOneList.add(item);
                }
            }
            NotificationsInfo.topRanking(tabOneList); // 按置顶重新排序
            if (!isSecondTab()) {
                displayedList.clear();
                displayedList.addAll(tabOneList);
            }
        }
    }

    /**
     * An entry without "res" or "res.content" yields null and is skipped by the caller.
     */
    private NotificationsInfo parseNotification(JSONObject json) {
        String guid = json.getString("msg_guid");
        String createTime = json.getString("create_time");
        boolean isRead = json.getBooleanValue("is_read");
        JSONObject resObj = json.getJSONObject("res");
        if (resObj != null) {
            String type = resObj.getString("type");
            JSONObject contentObj = resObj.getJSONObject("content");
            if (contentObj != null) {
                String title = contentObj.getString("title");
                String url = contentObj.getString("url");
                String info = contentObj.getString("info");
                String subType = contentObj.getString("subType");

                NotificationsInfo notification = new NotificationsInfo();
                notification.setGuid(guid);
                notification.setCreatetime(createTime);
                notification.setTypes(type);
                notification.setTitle(title);
                notification.setInfo(info);
                notification.setUrl(url);
                notification.setSubType(subType);
                notification.setIsread(isRead);

                // 将内容中的子项转为实体类
                InputParas inputParas = contentObj.getObject("inputParas", InputParas.class);
                notification.setInputParas(inputParas);

                return notification;
            }
        }
        return null;
    }

    /**
     * 标记已读
     *
     * @param msgId 如果为null, 则是"全部已读"
     */
    private void markRead(final String msgId) {
        showLoading("请稍候...");
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respData) {
                MenuUnreadEvent.sendNotifyUnreadEvent();
                if (msgId == null) { // 全部已读
                    unreadCount = 0;
                    updateUnreadText();
                    showToast("全部置为已读成功");
                    reloadAll();
                }
            }
        });
        String userId = BaseApplication.getUserGuid();
        // msg-id is appended only for a single message. Without it the request covers all of the
        // user's messages.
        String url = "message-service/push-read?user-guid=" + userId;
        if (msgId != null) {
            url += "&msg-id=" + msgId;
        }
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, netResultParser);
    }

    private void updateUnreadText() {
        if (unreadCount > 0) {
            unreadRadio.setText("未读消息(" + unreadCount + "条)");
        } else {
            unreadRadio.setText("未读消息");
        }
    }

    /**
     * Each ASCII digit gets its own colour span and a 1.3x size span. Other characters are
     * untouched, and an empty string yields no spans.
     */
    public static SpannableStringBuilder colorizeDigits(int color, String content) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);

        for (int i = 0; i < content.length(); i++) {
            char currentChar = content.charAt(i);
            if (currentChar >= '0' && currentChar <= '9') {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                spannableBuilder.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
                spannableBuilder.setSpan(sizeSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableBuilder;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
        }
    }

    private void confirmDelete(final int position) {
        CommonTools.showConfirmDialog(activity, "是否确认删除？", null, new Runnable() {
            @Override
            public void run() {
                deleteMessage(position);
            }
        });
    }

    private void deleteMessage(final int position) {
        showLoading("请稍候...");
        final NotificationsInfo target = displayedList.get(position);
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                if (isSecondTab()) {
                    // The item is removed from the tab list by object, because its index there can
                    // differ from its index in the possibly filtered displayedList.
                    tabTwoList.remove(target);

                } else {
                    tabOneList.remove(target);

                }
                displayedList.remove(target);
                if (!target.isIsread()) {
                    // The count is clamped at 0 because it may come from the intent or from a
                    // server response that is out of date.
                    unreadCount--;
                    if (unreadCount < 0) {
                        unreadCount = 0;
                    }
                    updateUnreadText();
                }
                performAction();
                showToast("删除成功");
            }
        });

        // The item is taken now, and the callback removes that same item by object, so
        // displayedList may change while the request is in flight.
        String msgGuid = target.getGuid();
        String urlSuffix = "pssing-biz/v1/del-msg?msg_guid=" + msgGuid;
        NetWorkMgr.INSTANCE.execCloudInterface(urlSuffix, false, parser);
    }

    /**
     * Switching shows the cached list of that tab without a request. Any filter from the other tab
     * is dropped.
     */
    private void switchTab(final int targetTab) {
        currentTab = targetTab;
        displayedList.clear();
        if (targetTab == 0) {
            displayedList.addAll(tabOneList);
        } else {
            displayedList.addAll(tabTwoList);
        }
        performAction();
    }

    @Override
    public void finishSelf() {
        isActive = false;
        super.finishSelf();
    }

    // RecyclerView的item的适配器
    private class NotifiAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) { // 根据消息类型, 选择对应的样式
            if (displayedList.size() > 0 && position >= 0 && position < displayedList.size()) {
                NotificationsInfo item = displayedList.get(position);
                // The enum ordinal serves as the view type, and onCreateViewHolder maps it back
                // with NotifiType.getEnum. Both must agree on the enum order. Positions out of
                // range fall back to type 0.
                return item.fetchNotifyType().ordinal();
            }
            return 0;
        }

        @NonNull
        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            NotifiType notifiType = NotifiType.getEnum(viewType);
            NotifyConverter notifyConverter = NotifyMessageFactory.getConverter(notifiType);
            if (notifyConverter != null) {
                View convertView = notifyConverter.getView(activity);
                return new ViewHolder(convertView);
            }
            // A type with no converter gets a bare TextView, and onBindViewHolder leaves it
            // unfilled.
            TextView textView = new TextView(activity);
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
            NotificationsInfo item = displayedList.get(position);
            NotifiType notifiType = item.fetchNotifyType();
            NotifyConverter notifyConverter = NotifyMessageFactory.getConverter(notifiType);
            if (notifyConverter != null) {
                notifyConverter.convert(activity, holder.itemView, item, position);
            }

            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The item is marked read locally and the count lowered before the request, so
                    // the badge updates at once. markRead only fires once per item, since the flag
                    // is set first.
                    if (!item.isIsread()) { // 本地和后台都标记为已读
                        item.setIsread(true);
                        unreadCount--;
                        if (unreadCount < 0) {
                            unreadCount = 0;
                        }
                        updateUnreadText();
                        notifyDataSetChanged();
                        markRead(item.getGuid());
                    }
                    NotifiType notifiType = item.fetchNotifyType();
                    NotifyConverter notifyConverter = NotifyMessageFactory.getConverter(notifiType);
                    if (notifyConverter != null) {
                        notifyConverter.onItemClick(activity, item, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return displayedList.size();
        }
    }
}
