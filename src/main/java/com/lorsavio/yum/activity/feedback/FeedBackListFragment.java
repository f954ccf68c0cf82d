/*
 * Shows a paged, pull-to-refresh list of feedback records for one status chosen through setStatus:
 * 0, 1 and 2 each call their own list endpoint, while -1 calls a tracking endpoint that also
 * filters by month and accounting center. Every load goes through loadList, which bumps requestSeq
 * so that callbacks from older requests are dropped. A successful load appends rows via
 * onFeedListLoaded, and completion calls finishRefresh to clear the loading flag. Paging state
 * (pageNum, noMoreData, loading) is shared by scroll, refresh, resume and the three filter popups;
 * each of these resets to page 1 and clears items before reloading. Tapping a row opens a web page
 * chosen from the row's status or deal result.
 */
package com.lorsavio.yum.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.workflow.adapter.ApproveTypeSelectItemAdapter;
import com.lorsavio.workflow.bean.ToDoCountBean;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.FeedBackListItemAdapter;
import com.lorsavio.yum.adapter.FeedTypeSelectItemAdapter;
import com.lorsavio.yum.adapter.ManagerSelectItemAdapter;
import com.lorsavio.yum.bean.FeedBackItemBean;
import com.lorsavio.yum.bean.FeedBackItemResp;
import com.lorsavio.yum.bean.FeedBackTypeItem;
import com.lorsavio.yum.bean.FeedBackTypeResp;
import com.lorsavio.yum.bean.visit.ManagerCenterBean;
import com.lorsavio.yum.bean.visit.ManagerCenterResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the shared checked-change listener for the four filter check boxes; a checked box
 * opens its drop-down popup under selectLayout.
 */
public class FeedBackListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Which list is shown: 0, 1 or 2 pick the list endpoint in requestFeedList, and -1 switches to
     * tracking mode with month and manager filters; any other value leaves the list path empty. It
     * must be set before onCreate, since onCreate and initUI read it.
     */
    private int status;
    private Activity activity;
    private RecyclerView recyclerView;
    private View noDataLayout;
    private FeedBackListItemAdapter listAdapter;
    private SwipeRefreshLayout swipeLayout;
    private CheckBox applyTypeBox,approveStatusBox,timeSelectBox,managerCenterBox;
    /**
     * Current filter values sent as query parameters; an empty string means no type or center
     * filter, which is what position 0 of each popup restores.
     */
    private String feedTypeCode = "", managerId = "";
    private View selectLayout;
    /**
     * Backing list shared with listAdapter; it is cleared on every reset and appended to page by
     * page, so adapter positions index straight into it.
     */
    private ArrayList<FeedBackItemBean> items = new ArrayList<>();
    private ApproveTypeSelectItemAdapter monthAdapter;
    private ManagerSelectItemAdapter managerAdapter;
    private FeedTypeSelectItemAdapter feedTypeAdapter;
    private PopupWindow feedTypePopup, monthPopup,managerPopup;
    private List<FeedBackTypeItem> feedTypes;
    /**
     * 1-based index of the last page asked for, with pageSize rows per request.
     */
    private int pageNum=1, pageSize = 20;
    /**
     * noMoreData stops scroll paging once items reach the server total; loading guards against
     * overlapping loads and is cleared only by finishRefresh.
     */
    private boolean noMoreData=false,loading=false;
    /**
     * requestSeq counts loads started; each request captures its value and ignores its callbacks
     * if a newer load began. loadedSeq records the last request whose success ran, which lets the
     * completion step tell a failed page from a loaded one.
     */
    private int requestSeq, loadedSeq;

    /**
     * Selected row in each popup; for the type and manager popups 0 is the unfiltered entry and
     * list data sits one index lower, while monthIndex indexes the month string array directly.
     */
    private int feedTypeIndex = 0, monthIndex = 0, managerIndex = 0;
    /**
     * '0' for the first month choice, '1' for any other.
     */
    private String month ="0";
    private List<ManagerCenterBean> managerCenters;
    /**
     * isHidden mirrors onHiddenChanged and blocks reloads while hidden; reloadPending asks for one
     * full reload on the next show.
     */
    private boolean isHidden, reloadPending;

    /**
     * Appends one page and recomputes end-of-data against the server total: with total 45 and 20
     * rows per page, after page 3 items holds 45 and noMoreData becomes true. The empty view is
     * shown only when nothing has been loaded at all, not when a later page comes back empty.
     */
    private void onFeedListLoaded(String resultStr) {
        Log.d("doRequestSuccess", status + "#" + resultStr);
        FeedBackItemResp resp = JSON.parseObject(resultStr, FeedBackItemResp.class);
        List<FeedBackItemBean> itemList = resp.getRows();
        // A null or empty page adds nothing but still runs the end-of-data check below.
        if (itemList != null && itemList.size() > 0) {
            items.addAll(itemList);
        }
        // Compared with >= so a total smaller than the rows already held also ends paging.
        if (items.size() >= resp.getTotal()) {
            noMoreData = true;
        }
        if(0==items.size()){
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
        // For the status-0 list the server total is posted on the event bus for subscribers, on
        // every successful page, not just the first.
        if(0==status){
            ToDoCountBean todoCount = new ToDoCountBean();
            todoCount.setCount(resp.getTotal());
            EventBus.getDefault().post(todoCount);
        }
    }

    /**
     * Loads page pageNum of the status list. Its callbacks act only while seq still equals
     * requestSeq, so a reset or filter change that starts a newer load turns this response and its
     * completion into no-ops, leaving the loading flag to the newer request.
     */
    private void requestFeedList() {
        final int seq = requestSeq;
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Setting loadedSeq before parsing lets the completion runnable know this request
                // succeeded.
                if (seq == requestSeq) {
                    loadedSeq = seq;
                    onFeedListLoaded(result);
                }
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMsg) {
                // The error message wins when present; otherwise the error code is shown.
                String msg = errorCode;
                if (errorMsg != null) {
                    msg = errorMsg;
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the newest request may roll back paging or clear the loading flag.
                if (seq == requestSeq) {
                    // A failed or timed-out page is asked for again on the next scroll to the end.
                    if (loadedSeq != seq && pageNum > 1) {
                        // Example: scrolling to the end raised pageNum to 3; the request fails, so
                        // pageNum returns to 2 and the next end-of-list scroll asks for 3 again.
                        // Page 1 is never rolled back.
                        pageNum--;
                    }
                    finishRefresh();
                }
            }
        });
        String path = "";
        // Status picks the endpoint; the same status value is also repeated in the query string.
        if (0 == status) {
            path = "/jsbs-vmsg/feedback/pending";
        } else if (1 == status) {
            path = "/jsbs-vmsg/feedback/processing";
        } else if (2 == status) {
            path = "/jsbs-vmsg/feedback/completed";
        }
        // The base URL is read from preferences on each call, defaulting to an empty string.
        String docUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
        // An empty feedTypeCode is sent as an empty type parameter rather than left out.
        path = path + "?pageNum="+pageNum+"&pageSize="+pageSize+"&type="+feedTypeCode+"&status="+status;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(docUrl,path, null, netResultParser);
    }
    /**
     * Tracking-mode counterpart of requestFeedList with the same stale-response and page rollback
     * rules, but it queries the tracking endpoint with month, type and accounting-center filters
     * and no status parameter.
     */
    private void requestFeedTracking() {
        final int seq = requestSeq;
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                if (seq == requestSeq) {
                    loadedSeq = seq;
                    onFeedListLoaded(result);
                }
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMsg) {
                String msg = errorCode;
                if (errorMsg != null) {
                    msg = errorMsg;
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                if (seq == requestSeq) {
                    // A failed or timed-out page is asked for again on the next scroll to the end.
                    if (loadedSeq != seq && pageNum > 1) {
                        pageNum--;
                    }
                    finishRefresh();
                }
            }
        });
        String docUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
        // managerId is empty when no center is chosen, so acctgCenterId is then sent blank.
        String path = "/jsbs-vmsg/feedback/feedbackTracking?pageNum="+pageNum+"&pageSize="+pageSize+"&month="+month+"&type="+feedTypeCode+"&acctgCenterId="+managerId;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(docUrl,path, null, netResultParser);
    }

    /**
     * Fetches the accounting-center list, from onCreate in tracking mode only; the rows go into
     * managerCenters for the manager popup, and failures are ignored, leaving the field as it was.
     */
    private void requestManagerCenters() {
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                ManagerCenterResp resp = JSON.parseObject(result, ManagerCenterResp.class);
                // A null parse result leaves any earlier list in place.
                if (resp != null) {
                    managerCenters = resp.getRows();
                }
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMsg) {

            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        if (null == activity) {
            activity = getActivity();
        }
        String docUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(docUrl,"/jsbs-vmsg/feedback/getHszx", null, parser, false);
    }

    /**
     * Binds the list, pull-to-refresh and filter views from the inflated layout, so getView must
     * already be non-null, then starts the first page load unless one is already running.
     */
    private void initUI() {
        noDataLayout = getView().findViewById(R.id.nodate_layout);
        recyclerView = getView().findViewById(R.id.list_view);
        listAdapter = new FeedBackListItemAdapter(activity, items,status);
        listAdapter.setOnItemClickListener(new FeedBackListItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                // Positions map directly onto items because the adapter is built over this same
                // list.
                FeedBackItemBean item = items.get(position);
                openFeedBackDetail(item);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only when scrolling stops with the last row visible: with 20 rows,
                // last visible index 19 is at least 20 - 1, so page 2 is requested unless a load
                // is running or the server total was reached.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    LinearLayoutManager lManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int position = lManager.findLastVisibleItemPosition();
                    if (position >= recyclerView.getLayoutManager().getItemCount() - 1) {
                        if(loading){
                            return;
                        }
                        if(noMoreData){
                            return;
                        }
                        loading = true;
                        // pageNum advances before the request; the completion step undoes this if
                        // the page fails.
                        pageNum++;
                        loadList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipeLayout = getView().findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.text_select, R.color.text_select);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load runs is ignored; that load's finishRefresh stops the
                // spinner.
                if(loading){
                    return;
                }
                loading = true;
                noMoreData = false;
                pageNum = 1;
                // Items are cleared and the adapter is told at once, so the old rows vanish before
                // the first page arrives.
                items.clear();
                listAdapter.notifyDataSetChanged();
                loadList();
            }
        });
        managerCenterBox = getView().findViewById(R.id.manager_center_layout);
        selectLayout = getView().findViewById(R.id.select_layout);
        applyTypeBox = getView().findViewById(R.id.apply_type_layout);
        approveStatusBox = getView().findViewById(R.id.approve_status_layout);
        timeSelectBox = getView().findViewById(R.id.time_select_layout);
        applyTypeBox.setOnCheckedChangeListener(this);
        managerCenterBox.setOnCheckedChangeListener(this);
        approveStatusBox.setOnCheckedChangeListener(this);
        timeSelectBox.setOnCheckedChangeListener(this);
        // Status -1 shows the month and manager filters; the approve-status box stays hidden in
        // both modes, and the type box keeps its layout visibility.
        if(-1==status){
            approveStatusBox.setVisibility(View.GONE);
            timeSelectBox.setVisibility(View.VISIBLE);
            managerCenterBox.setVisibility(View.VISIBLE);
        }else{
            approveStatusBox.setVisibility(View.GONE);
            timeSelectBox.setVisibility(View.GONE);
            managerCenterBox.setVisibility(View.GONE);
        }
        // Skips the initial load if another path has already set loading.
        if (!loading) {
            loading = true;
            loadList();
        }
    }

    /**
     * Fetches the feedback type dictionary from onCreate and stores it in feedTypes for the type
     * popup; failures leave it unset. The call is asynchronous, so the popup may first open before
     * the data arrives.
     */
    private void requestFeedTypes() {
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                FeedBackTypeResp resp = JSON.parseObject(result,FeedBackTypeResp.class);
                feedTypes = resp.getData();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMsg) {

            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        if (null == activity) {
            activity = getActivity();
        }
        String docUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(docUrl,"/jsbs-vmsg/dict/data/type/customer_feedback_type", null, parser, false);
    }

    /**
     * Builds the web page URL for a row and opens it in the web view activity. In tracking mode
     * the tab is 1 and the item status picks the end page for '1' and the process page otherwise;
     * in other modes the tab is 0 and dealResult picks the start page for '0', the process page
     * for '1' to '5' and the end page for '6'.
     */
    private void openFeedBackDetail(FeedBackItemBean item) {
        String path = "";
        int activeTab = 0;
        if (-1==status){
            activeTab = 1;
            if(!TextUtils.equals(item.getStatus(),"1")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else{
                path = "subpage.html#/questionSendEnd?type=1&flowId=";
            }
        }else {
            // Any other dealResult, including null, leaves path empty, so the URL becomes the base
            // URL followed directly by the question number.
            String result = item.getDealResult();
            if(TextUtils.equals(result,"0")){
                path = "subpage.html#/questionSendStart?type=1&flowId=";
            }else if(TextUtils.equals(result,"1")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else if(TextUtils.equals(result,"2")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else if(TextUtils.equals(result,"3")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else if(TextUtils.equals(result,"4")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else if(TextUtils.equals(result,"5")){
                path = "subpage.html#/questionSendProcess?type=1&flowId=";
            }else if(TextUtils.equals(result,"6")){
                path = "subpage.html#/questionSendEnd?type=1&flowId=";
            }
        }
        String webUrl = PrefUtils.getString(activity, "base_webview_url","");
        // Example: base 'B', dealResult '6' and question number 'Q7' give
        // 'Bsubpage.html#/questionSendEnd?type=1&flowId=Q7&activeTab=0'.
        String historyUrl = webUrl + path + item.getQuestionNo()+"&activeTab="+activeTab;
        Intent intent = new Intent(activity, TrainWebViewAcitivity2.class);
        intent.putExtra("fromType", 6);
        intent.putExtra("extraUrl", historyUrl);
        startActivity(intent);
    }

    /**
     * Single entry point for every load: bumping requestSeq first voids the callbacks of any
     * request still in flight, then the mode picks the endpoint. Callers set loading and pageNum
     * beforehand.
     */
    private void loadList() {
        requestSeq++;
        if(-1==status){
            requestFeedTracking();
        }else{
            requestFeedList();
        }
    }

    /**
     * Reached only from the newest request's completion; it is the one place that clears loading,
     * which re-enables paging, refresh and resume reloads.
     */
    private void finishRefresh() {
        swipeLayout.setRefreshing(false);
        loading = false;
    }
    /**
     * Builds the manager-center drop-down once and reuses it; on reuse the adapter gets the
     * current managerCenters, which may have arrived after the first build, and the saved
     * selection.
     */
    private void showManagerPopup() {
        if (null != managerPopup) {
            managerAdapter.setSelectedPosition(managerIndex);
            managerAdapter.setItems(managerCenters);
            // Unchecks the approve-status box, which has no popup branch in onCheckedChanged.
            approveStatusBox.setChecked(false);
            managerAdapter.notifyDataSetChanged();
            if(!managerPopup.isShowing()){
                managerPopup.showAsDropDown(selectLayout);
            }
            return;
        }
        View popContentView = LayoutInflater.from(activity).inflate(R.layout.approve_select_pop_layout, null);
        managerPopup = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popContentView.findViewById(R.id.black_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managerPopup.dismiss();
            }
        });
        RecyclerView typeList = popContentView.findViewById(R.id.type_list);
        managerAdapter = new ManagerSelectItemAdapter(activity, managerCenters);
        managerAdapter.setSelectedPosition(managerIndex);
        managerAdapter.setOnItemClickListener(new ManagerSelectItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                // Choosing a center resets paging and reloads from page 1 with the new managerId.
                // Entry 0 clears the filter, and any other position reads managerCenters at
                // position minus one, so position 3 uses the third center.
                managerIndex = position;
                if(position==0){
                    managerCenterBox.setText("全部");
                    managerId="";
                }else{
                    managerCenterBox.setText(managerCenters.get(position-1).getAcctgCenterName());
                    managerId = managerCenters.get(position-1).getAcctgCenterId();
                }
                managerAdapter.setSelectedPosition(managerIndex);
                managerAdapter.notifyDataSetChanged();
                loading = true;
                noMoreData = false;
                pageNum = 1;
                items.clear();
                listAdapter.notifyDataSetChanged();
                loadList();
                // Dismissal is delayed 100 ms, after the selection change has reached the adapter;
                // the dismiss listener then unchecks the box.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        managerPopup.dismiss();
                    }
                }, 100);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(manager);
        typeList.setAdapter(managerAdapter);
        managerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecking the box re-enters onCheckedChanged with false; the popup is no longer
                // showing by then, so no second dismiss happens.
                managerCenterBox.setChecked(false);
            }
        });
        // A non-focusable popup leaves key events with the fragment's view, so the back-key
        // listener set in onResume can close it.
        managerPopup.setOutsideTouchable(false);
        managerPopup.setFocusable(false);
        managerPopup.setClippingEnabled(false);
        managerPopup.setBackgroundDrawable(null);
        managerPopup.showAsDropDown(selectLayout);
    }
    /**
     * Unlike the other two popups, the month popup and its adapter are rebuilt on every open
     * unless it is already showing; the options come from the feedbackmonth string array.
     */
    private void showMonthPopup() {
        if (null != monthPopup && monthPopup.isShowing()) {
            return;
        }
        View popContentView = LayoutInflater.from(activity).inflate(R.layout.approve_select_pop_layout, null);
        monthPopup = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popContentView.findViewById(R.id.black_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthPopup.dismiss();
            }
        });
        RecyclerView typeList = popContentView.findViewById(R.id.type_list);
        // This local array shadows the items field, which is why the list is cleared through
        // FeedBackListFragment.this below.
        String[] items = getResources().getStringArray(R.array.feedbackmonth);
        monthAdapter = new ApproveTypeSelectItemAdapter(activity, items);
        monthAdapter.setSelectedIndex(monthIndex);
        monthAdapter.setOnItemClickListener(new ApproveTypeSelectItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                monthIndex = position;
                timeSelectBox.setText(items[position]);
                // Only two month values are sent: position 0 gives '0', and any later position,
                // such as 1 or 2, gives '1'.
                if(position==0){
                    month = "0";
                }else{
                    month = "1";
                }
                monthAdapter.setSelectedIndex(monthIndex);
                monthAdapter.notifyDataSetChanged();
                loading = true;
                noMoreData = false;
                pageNum = 1;
                FeedBackListFragment.this.items.clear();
                listAdapter.notifyDataSetChanged();
                loadList();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        monthPopup.dismiss();
                    }
                }, 100);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(manager);
        typeList.setAdapter(monthAdapter);
        monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeSelectBox.setChecked(false);
            }
        });
        monthPopup.setOutsideTouchable(false);
        monthPopup.setFocusable(false);
        monthPopup.setClippingEnabled(false);
        monthPopup.setBackgroundDrawable(null);
        monthPopup.showAsDropDown(selectLayout);
    }

    /**
     * Type filter drop-down, built once and then reused; reuse pushes the current feedTypes, so a
     * dictionary that arrived after the first build appears on the next open.
     */
    private void showFeedTypePopup() {
        //如果feedTypePopup已经初始化过
        if (null != feedTypePopup) {
            feedTypeAdapter.setSelectedPosition(feedTypeIndex);
            feedTypeAdapter.setItems(feedTypes);
            approveStatusBox.setChecked(false);
            feedTypeAdapter.notifyDataSetChanged();
            if(!feedTypePopup.isShowing()){
                feedTypePopup.showAsDropDown(selectLayout);
            }
            return;
        }
        View popContentView = LayoutInflater.from(activity).inflate(R.layout.approve_select_pop_layout, null);
        feedTypePopup = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popContentView.findViewById(R.id.black_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedTypePopup.dismiss();
            }
        });
        RecyclerView typeList = popContentView.findViewById(R.id.type_list);
        feedTypeAdapter = new FeedTypeSelectItemAdapter(activity, feedTypes);
        feedTypeAdapter.setSelectedPosition(feedTypeIndex);
        feedTypeAdapter.setOnItemClickListener(new FeedTypeSelectItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                // Position 0 clears the type filter; other positions send the dictionary value of
                // feedTypes at position minus one, made into a string by concatenation.
                feedTypeIndex = position;
                if(position==0){
                    applyTypeBox.setText("全部");
                    feedTypeCode="";
                }else{
                    applyTypeBox.setText(feedTypes.get(position-1).getDictLabel());
                    feedTypeCode=feedTypes.get(position-1).getDictValue()+"";
                }
                feedTypeAdapter.setSelectedPosition(feedTypeIndex);
                feedTypeAdapter.notifyDataSetChanged();
                loading = true;
                noMoreData = false;
                pageNum = 1;
                items.clear();
                listAdapter.notifyDataSetChanged();
                loadList();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedTypePopup.dismiss();
                    }
                }, 100);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(manager);
        typeList.setAdapter(feedTypeAdapter);
        feedTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                applyTypeBox.setChecked(false);
            }
        });
        feedTypePopup.setOutsideTouchable(false);
        feedTypePopup.setFocusable(false);
        feedTypePopup.setClippingEnabled(false);
        feedTypePopup.setBackgroundDrawable(null);
        feedTypePopup.showAsDropDown(selectLayout);
    }

    /**
     * Public hook for the host to close the type popup; does nothing if it was never built or is
     * not showing.
     */
    public void dismissFeedTypePopup(){
        if(null!= feedTypePopup&&feedTypePopup.isShowing()){
            feedTypePopup.dismiss();
        }
    }

    /**
     * Public full reload from page 1. It is ignored while any load runs, so a call made during
     * loading is dropped, not queued.
     */
    public void refreshList(){
        if(loading){
            return;
        }
        noMoreData = false;
        pageNum = 1;
        loading = true;
        items.clear();
        listAdapter.notifyDataSetChanged();
        loadList();
    }
    /**
     * Must be called before the fragment is created; onCreate, initUI and the list adapter read
     * status once.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * initUI runs here because the view from onCreateView exists by now, and getView is used
     * throughout it.
     */
    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    /**
     * Checking a filter box closes the other two popups and opens its own, so at most one is open
     * through this path; unchecking closes only its own. The approve-status box has no branch and
     * does nothing here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.apply_type_layout) {
                if (null != monthPopup && monthPopup.isShowing()) {
                    monthPopup.dismiss();
                }
                if (null != managerPopup && managerPopup.isShowing()) {
                    managerPopup.dismiss();
                }
                showFeedTypePopup();
            } else if (buttonView.getId() == R.id.time_select_layout) {
                if (null != feedTypePopup && feedTypePopup.isShowing()) {
                    feedTypePopup.dismiss();
                }
                if (null != managerPopup && managerPopup.isShowing()) {
                    managerPopup.dismiss();
                }
                showMonthPopup();
            } else if (buttonView.getId() == R.id.manager_center_layout) {
                if (null != feedTypePopup && feedTypePopup.isShowing()) {
                    feedTypePopup.dismiss();
                }
                if (null != monthPopup && monthPopup.isShowing()) {
                    monthPopup.dismiss();
                }
                showManagerPopup();
            }
        }else{
            if (buttonView.getId() == R.id.apply_type_layout) {
                if (null != feedTypePopup && feedTypePopup.isShowing()) {
                    feedTypePopup.dismiss();
                }
            } else if (buttonView.getId() == R.id.time_select_layout) {
                if (null != monthPopup && monthPopup.isShowing()) {
                    monthPopup.dismiss();
                }
            } else if (buttonView.getId() == R.id.manager_center_layout) {
                if (null != managerPopup && managerPopup.isShowing()) {
                    managerPopup.dismiss();
                }
            }
        }
    }

    /**
     * Starts the type request and, in tracking mode, the manager-center request before the view
     * exists, so their lists are often ready when a popup first opens.
     */
    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        requestFeedTypes();
        if(-1==status){
            requestManagerCenters();
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_list_layout, container, false);
    }

    /**
     * When shown again with no load running, reloads from page 1 only if reloadPending is set;
     * hiding only records the state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!isHidden&&!loading) {
            if (reloadPending) {
                reloadPending = false;
                loading = true;
                noMoreData = false;
                pageNum = 1;
                items.clear();
                listAdapter.notifyDataSetChanged();
                loadList();
            }
        }
    }

    /**
     * Every resume while visible and idle reloads from page 1 and clears reloadPending. It then
     * gives focus to the root view so its key listener receives the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden&&!loading) {
            reloadPending = false;
            loading = true;
            noMoreData = false;
            pageNum = 1;
            items.clear();
            listAdapter.notifyDataSetChanged();
            loadList();
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back release, closes the first open popup in type, month, manager order and
                // consumes the key; with none open it returns false so the back press passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != feedTypePopup && feedTypePopup.isShowing()) {
                        feedTypePopup.dismiss();
                        return true;
                    }
                    if (null != monthPopup && monthPopup.isShowing()) {
                        monthPopup.dismiss();
                        return true;
                    }
                    if (null != managerPopup && managerPopup.isShowing()) {
                        managerPopup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
