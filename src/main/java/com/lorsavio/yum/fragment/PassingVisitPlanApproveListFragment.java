/*
 * Pages visit-plan approval records from a cloud endpoint into the inherited list, 20 per request,
 * filtered by status, the date panel's range and the logged-in user. initData, the pull-to-refresh
 * gesture and the date query button all go through refresh, which resets paging and loads page 1.
 * The load-more gesture fetches the next page only while hasMore is true. Loaded rows go into both
 * allData and displayData, filterData searches allData by submitter name, and tapping a row opens
 * the detail screen with that row's data.
 */
package com.lorsavio.yum.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.PassingVisitPlanApproveDetailActivity;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PassingVisitPlanApproveListFragment extends AbstractDataListFragment<JSONObject> {

    private SmartRefreshLayout refreshLayout;
    /**
     * status is sent as the query filter and also sets the flag passed to the detail screen;
     * setStatus only stores it, so the change applies from the next load.
     */
    private String status = "未审核";
    /**
     * page is the number of the next page to request.
     */
    private int page = 1;
    /**
     * hasMore turns false once a response comes back with fewer than 20 rows.
     */
    private boolean hasMore = true;
    private HashSet<String> seenIds = new HashSet<>();

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected String getSearchHint() {
        return "请输入姓名查询";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.passing_list_item_visit_plan_approve_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        dateTimeView.setVisibility(View.VISIBLE);
        // Entries 0 and 6 are used as the first and last day of the current week, so the list is
        // expected to hold seven dates.
        List<String> list = YumTimeUtil.getThisWeekDates();
        Date startDate = DateUtil.parseDate(list.get(0), "yyyy-MM-dd");
        Date endDate = DateUtil.parseDate(list.get(6), "yyyy-MM-dd");
        dateTimeView.setStartdate(startDate);
        dateTimeView.setEnddate(endDate);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Auto load-more is off, so further pages load only when the user pulls up at the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDragRate(0.5f);

        BezierRadarHeader header = new BezierRadarHeader(activity);
        header.setPrimaryColor(getResources().getColor(R.color.text_blue));
        refreshLayout.setRefreshHeader(header);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After the last short page has arrived, pulling up only shows a toast and closes
                // the loading footer.
                if (hasMore) {
                    loadApprovalData(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    activity.showToast("无更多数据！");
                    refreshLayout.finishLoadMore();
                }
            }
        });

        dateTimeView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String startdate, String enddate) {
                refresh(null);
            }
        });
    }

    @Override
    public void initData() {
        refresh(null);
    }

    @Override
    protected void convertItem(ViewHolder viewHolder, JSONObject item, int position) {
        viewHolder.setText(R.id.item_date, "计划日期：" + item.getString("plan_date"));
        viewHolder.setText(R.id.item_empname, "提交人：" + item.getString("submit_emp"));
        viewHolder.setText(R.id.item_time, "提交时间：" + item.getString("data_time"));
        View itemView = viewHolder.getConvertView();
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, PassingVisitPlanApproveDetailActivity.class);
                intent.putExtra("EXTRA_TITLE", "计划详情");
                // The detail screen receives true only when this list shows "已审核" records.
                intent.putExtra("param", "已审核".equals(status));
                intent.putExtra("EXTRA_DATA", item.getString("data"));
                // Request code 999; onActivityResult below only passes the result on to super.
                activity.startActivityForResult(intent, 999);
            }
        });
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void filterData(String content) {
        displayData.clear();
        // An empty search restores all loaded rows; otherwise only rows whose submit_emp contains
        // the text are kept, and rows without a submit_emp never match.
        if (TextUtils.isEmpty(content)) {
            displayData.addAll(allData);
        } else {
            for (JSONObject item : allData) {
                String empname = item.getString("submit_emp");
                if (!TextUtils.isEmpty(empname) && empname.contains(content)) {
                    displayData.add(item);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh(Runnable onComplete) {
        // Resetting page to 1 makes the success callback clear the old rows before adding the new
        // ones.
        page = 1;
        seenIds.clear();
        loadApprovalData(onComplete);
    }

    private void loadApprovalData(Runnable onComplete) {
        activity.showProgressDialog("请稍候...");
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                List<JSONObject> list = JsonUtil.parseObjectList(result);
                // Only a first-page response clears both lists; later pages are appended.
                if (page == 1) {
                    displayData.clear();
                    allData.clear();
                }
                // With 45 matching records, pages 1 and 2 return 20 each and advance page to 2 and
                // then 3; page 3 returns 5, so hasMore becomes false and page stays at 3.
                if (list.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
                if (list.size() > 0) {
                    displayData.addAll(list);
                    allData.addAll(list);
                }
                // The search box is emptied after each load, because displayData now holds
                // unfiltered rows.
                searchLayout.setContent("");
            }
        });
        // onComplete is given to the parser as its completion action and ends the refresh or
        // load-more animation; it is null for the initial load and for date queries.
        parser.setOnCompleteRunnable(onComplete);
        // The URL is built from the current page value, so page must already point at the wanted
        // page when this method is called.
        String url = "pssing-biz/visit-plan/get-visit-approval-data?emp_guid=" + BaseApplication.getLoginUserId()
                + "&status=" + status
                + "&start_time=" + dateTimeView.getFormatStartDate()
                + "&end_time=" + dateTimeView.getFormatEndDate()
                + "&page=" + page
                + "&size=20";
        NetWorkMgr.INSTANCE.execCloudInterface(url, false, parser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
