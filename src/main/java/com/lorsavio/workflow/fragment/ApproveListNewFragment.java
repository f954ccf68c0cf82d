/*
 * Shows a paged list of approval tasks for the signed-in user, chosen by listType (0 to 3), with
 * drop-down filters for process type, status and time order. requestCurrentPage picks the
 * endpoint, requestList builds the query from pageNum, keyword and the filters, and
 * handleListResponse appends rows, marks the end of data and toggles the empty view. The loading,
 * allLoaded, pageNum and requestSeq fields are shared by pull-to-refresh, scroll-to-end, filter
 * changes, onResume, onHiddenChanged and setKeyword. Each reset clears rows and starts again from
 * page 1, and a request counter drops answers to requests that a newer one has replaced. Tapping a
 * row opens a web page or hands the row to WfActionRouter.
 */
package com.lorsavio.workflow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.adapter.ApproveProcessListItemAdapter;
import com.lorsavio.workflow.adapter.ApproveSelectSecondItemAdapter;
import com.lorsavio.workflow.adapter.ApproveTypeSelectItemAdapter;
import com.lorsavio.workflow.bean.ApproveProcessGroupItemBean;
import com.lorsavio.workflow.bean.ApproveProcessGroupResp;
import com.lorsavio.workflow.bean.ApproveToDoResp;
import com.lorsavio.workflow.bean.ApproveToDoRow;
import com.lorsavio.workflow.bean.ToDoCountBean;
import com.lorsavio.workflow.support.WfActionRouter;

import java.util.ArrayList;
import java.util.List;

public class ApproveListNewFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Captured in onCreate and used as the context for every request parser, toast, popup and
     * intent built here.
     */
    private Activity activity;
    // 审批类型
    private int listType;
    // 搜索关键字
    private String keyword = "";
    /**
     * Bar holding the three filter check boxes; every popup is shown as a drop-down anchored under
     * it.
     */
    private View selectLayout;
    private CheckBox applyTypeCheck;
    private CheckBox statusCheck;
    private CheckBox timeCheck;
    /**
     * Cached process groups from the server; while null, checking the type box fetches them before
     * showing the popup.
     */
    private List<ApproveProcessGroupItemBean> processGroups;
    private PopupWindow typePopup;
    private PopupWindow statusPopup;
    private PopupWindow timePopup;
    private ApproveSelectSecondItemAdapter typeAdapter;
    private ApproveTypeSelectItemAdapter statusAdapter;
    private ApproveTypeSelectItemAdapter timeAdapter;
    /**
     * The list view and its adapter are built in initUI and show the rows list, which each page
     * response appends to.
     */
    private RecyclerView listView;
    private ApproveProcessListItemAdapter processAdapter;
    private View emptyView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from the moment a page request is sent until its completion runnable runs; refresh,
     * scroll-to-end, onResume and onHiddenChanged do nothing while it is set.
     */
    private boolean loading = false;
    /**
     * Set once the collected rows reach the server's total, which stops scroll-to-end from asking
     * for another page.
     */
    private boolean allLoaded = false;
    /**
     * 1-based page index sent to the server; reset to 1 on every refresh and stepped back after a
     * failed later page.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Incremented for each list request; callbacks compare their captured copy against it so that
     * only the newest request updates the list.
     */
    private int requestSeq = 0;
    /**
     * All rows loaded so far across pages; tap handlers index into it with adapter positions.
     */
    private List<ApproveToDoRow> rows = new ArrayList<>();
    /**
     * Server state value for the status popup; empty means no status filter.
     */
    private String statusFilter = "";
    /**
     * Process name chosen in the type popup; empty means all types.
     */
    private String subjectFilter = "";
    /**
     * Sort direction on createdate sent as isAsc; the time popup's first entry gives "descending",
     * any other gives "ascending".
     */
    private String sortOrder = "descending";
    /**
     * Last value passed to onHiddenChanged; onResume reloads only while the fragment is not
     * hidden.
     */
    private boolean hidden;
    /**
     * When set, the next onHiddenChanged that shows the fragment reloads from page 1; onResume
     * clears it when it reloads itself.
     */
    private boolean pendingRefresh = false;
    /**
     * Selected entry of the type popup; -1 stands for the "全部" (all) entry, so the initial value
     * selects all types.
     */
    private int typeIndex = -1;
    /**
     * Selected entries of the status and time popups, handed back to their adapters so reopened
     * popups show the current choice.
     */
    private int statusIndex = 0;
    private int timeIndex = 0;

    /**
     * Parses the JSON page with fastjson into ApproveToDoResp and appends its rows; a null or
     * empty rows field adds nothing but still refreshes the adapter and the end-of-data check.
     */
    private void handleListResponse(String respObj) {
        Log.d("doRequestSuccess", listType + "#" + respObj);
        ApproveToDoResp resp = JSON.parseObject(respObj, ApproveToDoResp.class);
        // 获取返回数据
        List<ApproveToDoRow> dataList = resp.getRows();
        // 把数据添加到列表集合
        if (dataList != null && dataList.size() > 0) {
            rows.addAll(dataList);
        }
        processAdapter.notifyDataSetChanged();
        // 设置数据是否已经全部加载完
        if (rows.size() >= resp.getTotal()) {
            // Example with pageSize 20 and total 45: after pages 1, 2 and 3 rows holds 20, 40 and
            // 45 items, and only at 45 >= 45 is the end reached. An empty result with total 0 sets
            // it at once.
            allLoaded = true;
        }
        if (rows.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (listType == 0) {
            ToDoCountBean countBean = new ToDoCountBean();
            countBean.setCount(resp.getTotal());
            org.greenrobot.eventbus.EventBus.getDefault().post(countBean);
        }
    }

    /**
     * Sends one page request for the given endpoint; success goes to handleListResponse, failure
     * to a toast, and completion to onRequestFinished, each only for the newest request.
     */
    private void requestList(String urlName) {
        // 请求结果
        NetResultParser netResultParser = new NetResultParser(this.activity);
        // Example: a scroll load runs as seq 3 and the user changes the time order, sending seq 4;
        // when seq 3 answers, 3 != 4 so its rows, error and completion are all dropped and loading
        // stays set until seq 4 completes.
        final int seq = ++requestSeq;
        // 成功处理
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respObj) {
                if (seq != requestSeq) {
                    return;
                }
                handleListResponse(respObj);
            }
        });
        // 错误处理
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                if (seq != requestSeq) {
                    return;
                }
                // The scroll handler advanced pageNum before sending, so a failed page 2 or later
                // steps it back and the same page is asked for on the next scroll to the end; page
                // 1 stays 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Falls back to the error code when the server gives no message.
                String showMsg = errMsg;
                if (errMsg == null) {
                    showMsg = errCode;
                }
                Toast.makeText(activity, showMsg, Toast.LENGTH_SHORT).show();
            }
        });
        // 完成处理
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // A stale completion must not clear loading, which the newer request still holds.
                if (seq != requestSeq) {
                    return;
                }
                onRequestFinished();
            }
        });
        // pageNum is 1-based and is advanced before the request by the scroll handler. The filters
        // are URL-encoded, and empty filters are sent as empty parameters.
        String urlRequest = urlName + "?empGuid=" + BaseApplication.getUserId_2() +
                "&pageNum=" + pageNum + "&pageSize=" + pageSize +
                "&filters=" + Uri.encode(keyword) + "&state=" + Uri.encode(statusFilter) + "&subject=" + Uri.encode(subjectFilter) +
                "&isAsc=" + sortOrder + "&orderByColumn=createdate";
        // The empty first argument gives no base prefix, so the request goes to the relative
        // service path built above.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew("", urlRequest, null, netResultParser);
    }

    private void openTodoDetail(String rootProcessId, final int nodePosition) {
        // The row object is kept rather than the position, so a reload before the answer cannot
        // open a different row.
        final ApproveToDoRow tappedRow = rows.get(nodePosition);
        // 初始化地址
        String urlInfo = "/workflow-service2/wf/todoTaskcount?rootProcessInstanceId=" + rootProcessId;
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respObj) {
                // The row is taken at tap time and its current position is looked up again when
                // the response arrives, since rows may have been reloaded in between.
                int currentPosition = rows.indexOf(tappedRow);
                // The row is gone when the list was cleared or reloaded in the meantime, and the
                // tap is then dropped.
                if (currentPosition < 0) {
                    return;
                }
                ApproveToDoRow selectedRow = rows.get(currentPosition);
                // Rows whose bizKey and bizParam both match these two fixed values open the
                // general application web page; every other row is routed by WfActionRouter with
                // the list type and its current position.
                if (TextUtils.equals(selectedRow.getBizKey(), "03C1947B93444F6D9895C2A01D89A906") && TextUtils.equals(selectedRow.getBizParam(), "90C3D5D00CD31D1EE050840A06394BC5")) {
                    openGeneralApplication(currentPosition);
                } else {
                    WfActionRouter.dispatch(activity, listType, selectedRow, currentPosition);
                }
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                String showMsg = errMsg;
                if (errMsg == null) {
                    showMsg = errCode;
                }
                Toast.makeText(activity, showMsg, Toast.LENGTH_SHORT).show();
            }
        });
        // Unlike the list requests, this one goes through execCloudInterfaceVivoSw with the prefix
        // returned by NetConfig.getImageUrl().
        String urlPrefix = NetConfig.getImageUrl();
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(urlPrefix, urlInfo, false, netResultParser);
    }

    /**
     * Fetches the process group list, caches it in processGroups and then opens the type popup, so
     * the first check of the type box shows the popup only after this request answers.
     */
    private void loadProcessGroups() {
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respObj) {
                final ApproveProcessGroupResp resp = JSON.parseObject(respObj, ApproveProcessGroupResp.class);
                processGroups = resp.getData();
                showTypePopup();
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        String urlInfo = "/workflow-service2/task/processGroupList";
        NetWorkMgr.INSTANCE.execCloudInterfaceNew("", urlInfo, null, netResultParser);
    }

    /**
     * Opens the general application web page in TrainWebViewAcitivity2 with a route chosen by
     * listType; any other listType leaves the route empty.
     */
    private void openGeneralApplication(int position) {
        String linkName = "";
        if (listType == 0) {
            // 待处理事项
            linkName = "/generalApplicationStart";
        } else if (listType == 1) {
            // 已处理事项
            linkName = "/generalApplicationMeEnd";
        } else if (listType == 2) {
            // 我发起的
            linkName = "/generalApplicationMeStart";
        } else if (listType == 3) {
            // 抄送给我的
            linkName = "/generalApplicationSendMe";
        }
        ApproveToDoRow selectedRow = rows.get(position);
        // Example: with a stored base of "B/", list type 3 and root process id "R" the URL is
        // "B/subpage.html#/generalApplicationSendMe?type=1&flowId=R"; without a stored base the
        // URL starts with "subpage.html".
        String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
        String extraUrlId = base_webview_url + "subpage.html#" + linkName + "?type=1&flowId=" + selectedRow.getRootProcessInstanceId();
        Intent intent = new Intent(activity, TrainWebViewAcitivity2.class);
        intent.putExtra("fromType", 6);
        intent.putExtra("extraUrl", extraUrlId);
        startActivity(intent);
    }

    /**
     * Maps listType to the list endpoint and sends the current page; a listType outside 0 to 3
     * sends the request with an empty path.
     */
    private void requestCurrentPage() {
        String url = "";
        if (listType == 0) {
            // 待办任务列表
            url = "/workflow-service2/task/todo_list";
        } else if (listType == 1) {
            // 已办任务列表
            url = "/workflow-service2/task/havedone_list";
        } else if (listType == 2) {
            // 我发起的列表
            url = "/workflow-service2/task/my_apply_list";
        } else if (listType == 3) {
            // 抄送给我的
            url = "/workflow-service2/task/cc_to_me_list";
        }
        requestList(url);
    }

    /**
     * Runs only for the newest request, after success or failure, and is what frees loading for
     * the next refresh or page.
     */
    private void onRequestFinished() {
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    /**
     * The status popup is built once and kept; later opens only push statusIndex back into the
     * adapter and show it again.
     */
    private void showStatusPopup() {
        if (null != statusPopup) {
            statusAdapter.setSelectedIndex(statusIndex);
            statusAdapter.notifyDataSetChanged();
            statusPopup.showAsDropDown(selectLayout);
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.approve_select_pop_layout, null);
        // 创建弹出框, 宽， 高
        statusPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup neither takes focus nor closes on outside touches, so tapping this view inside
        // the layout is the touch that closes it.
        View blackView = view.findViewById(R.id.black_view);
        // 设置点击事件，点击后退出
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusPopup.dismiss();
            }
        });
        // 获取列表
        RecyclerView typeListView = view.findViewById(R.id.type_list);
        // 创建适配器
        final String[] items = getResources().getStringArray(R.array.approvestatus);
        // 适配器
        statusAdapter = new ApproveTypeSelectItemAdapter(activity, items);
        statusAdapter.setSelectedIndex(statusIndex);
        statusAdapter.setOnItemClickListener(new ApproveTypeSelectItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int viewId) {
                statusIndex = position;
                statusCheck.setText(items[position]);
                // Example: entry 2 sends state=Completed and entry 0 sends no state; an entry
                // above 4 keeps the previous filter while still updating the label and
                // statusIndex.
                if (position == 0) {
                    statusFilter = "";
                } else if (position == 1) {
                    statusFilter = "InProgress";
                } else if (position == 2) {
                    statusFilter = "Completed";
                } else if (position == 3) {
                    statusFilter = "Withdraw";
                } else if (position == 4) {
                    statusFilter = "Canceled";
                }
                // refreshList does nothing while a load runs; the stored filter then applies to
                // the next request that is built.
                refreshList();
                // 关闭弹出窗
                statusPopup.dismiss();
            }
        });
        // 需要设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 也可以设置水平滑动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeListView.setLayoutManager(layoutManager);
        // 最后给 recycleview 设置适配器即可
        typeListView.setAdapter(statusAdapter);
        // 设置弹出框消失事件
        statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecking the box fires onCheckedChanged with false, which finds the popup no
                // longer showing and does nothing more.
                statusCheck.setChecked(false);
            }
        });
        statusPopup.setOutsideTouchable(false);
        statusPopup.setFocusable(false);
        statusPopup.setClippingEnabled(false);
        statusPopup.setBackgroundDrawable(null);
        // 显示位置
        statusPopup.showAsDropDown(selectLayout);
    }

    /**
     * Wires the list, paging, pull-to-refresh and filter boxes to the view built by onCreateView,
     * then sends the first page; it reads getView(), so it must run after the view exists.
     */
    private void initUI() {
        emptyView = getView().findViewById(R.id.nodate_layout);
        listView = getView().findViewById(R.id.list_view);
        processAdapter = new ApproveProcessListItemAdapter(activity, rows);
        processAdapter.setOnItemClickListener(new ApproveProcessListItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int viewId) {
                // 获取属性
                final ApproveToDoRow dataRow = rows.get(position);
                // Only the to-do list first calls openTodoDetail; the other lists apply the same
                // fixed-value check at once and open the row directly.
                if (listType == 0) {
                    // 查询附加数据
                    openTodoDetail(dataRow.getRootProcessInstanceId(), position);
                } else {
                    if (TextUtils.equals(dataRow.getBizKey(), "03C1947B93444F6D9895C2A01D89A906") && TextUtils.equals(dataRow.getBizParam(), "90C3D5D00CD31D1EE050840A06394BC5")) {
                        openGeneralApplication(position);
                    } else {
                        WfActionRouter.dispatch(activity, listType, dataRow, position);
                    }
                }
            }
        });
        // 需要设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 也可以设置水平滑动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // 最后给 recycleview 设置适配器即可
        listView.setAdapter(processAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 获取最后一个可见 view 的位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows the last index is 19, and once the list settles with
                    // row 19 visible the next page is asked for. On an empty list both sides are
                    // -1, so the check also passes, and allLoaded then decides.
                    int lastVisibleItemPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                    // 总数量
                    int itemCount = recyclerView.getLayoutManager().getItemCount() - 1;
                    if (lastVisibleItemPosition >= itemCount) {
                        // 滑到最后一条了
                        if (loading) {
                            return;
                        }
                        if (allLoaded) {
                            // 没有可加载数据
                            return;
                        }
                        loading = true;
                        // The page is advanced before the request; requestList reads it into the
                        // URL and the fail callback steps it back.
                        pageNum++;
                        requestCurrentPage();
                    }
                }
            }
        });

        swipeRefresh = getView().findViewById(R.id.swipeLayout);
        // 设置进度条颜色
        swipeRefresh.setColorSchemeResources(R.color.text_select, R.color.text_select);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is ignored; the spinner is only stopped by that
                // load's onRequestFinished.
                if (loading) {
                    return;
                }
                loading = true;
                allLoaded = false;
                pageNum = 1;
                rows.clear();
                processAdapter.notifyDataSetChanged();
                requestCurrentPage();
            }
        });

        selectLayout = getView().findViewById(R.id.select_layout);
        applyTypeCheck = getView().findViewById(R.id.apply_type_layout);
        statusCheck = getView().findViewById(R.id.approve_status_layout);
        timeCheck = getView().findViewById(R.id.time_select_layout);

        applyTypeCheck.setOnCheckedChangeListener(this);
        statusCheck.setOnCheckedChangeListener(this);
        timeCheck.setOnCheckedChangeListener(this);

        // The to-do list hides the status filter and the my-applications list (type 2) hides the
        // time filter; the label of the time box depends on the list type.
        if (listType == 0) {
            statusCheck.setVisibility(View.GONE);
        }
        if (listType == 2) {
            timeCheck.setVisibility(View.GONE);
        } else {
            if (listType == 0 || listType == 3) {
                timeCheck.setText("最新到达优先");
            } else {
                timeCheck.setText("最新处理优先");
            }
        }
        // Sends page 1 unless a load is already running, for example one started by setKeyword
        // before the view was built.
        if (!loading) {
            loading = true;
            requestCurrentPage();
        }
    }

    /**
     * The time popup is rebuilt on every open, with choices from approvetime1 for list types 0 and
     * 3 and approvetime2 for the others.
     */
    private void showTimePopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.approve_select_pop_layout, null);
        // 创建弹出框, 宽， 高
        timePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View blackView = view.findViewById(R.id.black_view);
        // 设置点击事件，点击后退出
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePopup.dismiss();
            }
        });
        // 获取列表
        RecyclerView typeListView = view.findViewById(R.id.type_list);
        // 创建适配器
        final String[] items;
        if (listType == 0 || listType == 3) {
            items = getResources().getStringArray(R.array.approvetime1);
        } else {
            items = getResources().getStringArray(R.array.approvetime2);
        }
        // 适配器
        timeAdapter = new ApproveTypeSelectItemAdapter(activity, items);
        timeAdapter.setSelectedIndex(timeIndex);
        timeAdapter.setOnItemClickListener(new ApproveTypeSelectItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int viewId) {
                timeIndex = position;
                timeCheck.setText(items[position]);
                // Only the first entry sorts newest first; every other entry sorts oldest first.
                if (position == 0) {
                    sortOrder = "descending";
                } else {
                    sortOrder = "ascending";
                }
                // Paging and rows are reset and the new order is requested at once; the response to
                // a load already running is then ignored.
                allLoaded = false;
                pageNum = 1;
                rows.clear();
                processAdapter.notifyDataSetChanged();
                timePopup.dismiss();
                // Unlike refreshList this path does not wait for a running load; requestList
                // raises requestSeq, so the older answer is dropped.
                loading = true;
                requestCurrentPage();
            }
        });
        // 需要设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 也可以设置水平滑动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeListView.setLayoutManager(layoutManager);
        // 最后给 recycleview 设置适配器即可
        typeListView.setAdapter(timeAdapter);
        // 设置弹出框消失事件
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeCheck.setChecked(false);
            }
        });
        timePopup.setOutsideTouchable(false);
        timePopup.setFocusable(false);
        timePopup.setClippingEnabled(false);
        timePopup.setBackgroundDrawable(null);
        // 显示位置
        timePopup.showAsDropDown(selectLayout);
    }

    /**
     * Rebuilds the type popup on every open from the cached processGroups, marking typeIndex as
     * selected.
     */
    private void showTypePopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.approve_select_type_pop_layout, null);
        // 创建弹出框, 宽， 高
        typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View blackView = view.findViewById(R.id.black_view);
        // 设置点击事件，点击后退出
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typePopup.dismiss();
            }
        });
        // 设置弹出框消失事件
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                applyTypeCheck.setChecked(false);
            }
        });

        // 获取二级分类的列表
        RecyclerView secondListView = view.findViewById(R.id.second_list_view);

        // The same processGroups list backs the adapter and the click handler, so positions from
        // the adapter index straight into it.
        typeAdapter = new ApproveSelectSecondItemAdapter(activity, processGroups);
        typeAdapter.setSelectedIndex(typeIndex);
        typeAdapter.setOnItemClickListener(new ApproveSelectSecondItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int viewId) {
                typeIndex = position;
                // Position -1 is the all entry: the label is reset to "全部" and the subject filter
                // cleared; other positions filter on that group's process name.
                if (position == -1) {
                    applyTypeCheck.setText("全部");
                    subjectFilter = "";
                } else {
                    applyTypeCheck.setText(processGroups.get(position).getProcessName());
                    subjectFilter = processGroups.get(position).getProcessName();
                }
                typePopup.dismiss();
                // As with the status filter, the refresh is skipped while a load runs, but the
                // subject filter is kept for the next request.
                refreshList();
            }
        });
        // 需要设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 也可以设置水平滑动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        secondListView.setLayoutManager(layoutManager);
        // 最后给 recycleview 设置适配器即可
        secondListView.setAdapter(typeAdapter);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setOutsideTouchable(false);
        typePopup.setFocusable(false);
        typePopup.setClippingEnabled(false);
        typePopup.setBackgroundDrawable(null);
        // 显示位置
        typePopup.showAsDropDown(selectLayout);
    }

    /**
     * Closes whichever filter popups are showing; popups never built are skipped.
     */
    public void dismissPopups() {
        if (null != typePopup) {
            if (typePopup.isShowing()) {
                typePopup.dismiss();
            }
        }
        if (null != statusPopup) {
            if (statusPopup.isShowing()) {
                statusPopup.dismiss();
            }
        }
        if (null != typePopup) {
            if (typePopup.isShowing()) {
                typePopup.dismiss();
            }
        }
        if (null != timePopup) {
            if (timePopup.isShowing()) {
                timePopup.dismiss();
            }
        }
    }

    /**
     * Starts again from page 1 with an empty list; ignored while any load is running. It may run
     * before initUI (a keyword handed over while the page is not built yet), so without an
     * adapter.
     */
    public void refreshList() {
        if (loading) {
            return;
        }
        loading = true;
        allLoaded = false;
        pageNum = 1;
        rows.clear();
        if (processAdapter != null) {
            processAdapter.notifyDataSetChanged();
        }
        requestCurrentPage();
    }

    /**
     * A null keyword keeps the previous one, yet the list is still reloaded from page 1.
     */
    public void setKeyword(String keyword) {
        if (null != keyword) {
            this.keyword = keyword;
        }
        refreshList();
    }

    /**
     * initUI runs here because it needs both the attached activity and the inflated fragment view.
     */
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    /**
     * Each filter box drives its own popup: checking it shows that popup and closes the other two,
     * and unchecking it closes its popup. The popups' dismiss listeners uncheck the boxes, which
     * keeps box and popup state in step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.apply_type_layout) {
                // 判断是否已经展开，展开忽略事件
                if (null != typePopup && typePopup.isShowing()) {
                    return;
                }
                // 如果现在已经展开了其他的，关闭展开的
                if (null != statusPopup && statusPopup.isShowing()) {
                    statusPopup.dismiss();
                }
                if (null != timePopup && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                // 加载数据
                if (null != processGroups) {
                    // With groups cached the popup opens at once; otherwise loadProcessGroups
                    // fetches them and opens it from its success callback.
                    showTypePopup();
                    return;
                }
                loadProcessGroups();
            } else if (buttonView.getId() == R.id.approve_status_layout) {
                // 判断是否已经展开，展开忽略事件
                if (null != statusPopup && statusPopup.isShowing()) {
                    return;
                }
                // 如果现在已经展开了其他的，关闭展开的
                if (null != typePopup && typePopup.isShowing()) {
                    typePopup.dismiss();
                }
                if (null != timePopup && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                showStatusPopup();
            } else if (buttonView.getId() == R.id.time_select_layout) {
                // 判断是否已经展开，展开忽略事件
                if (null != timePopup && timePopup.isShowing()) {
                    return;
                }
                // 如果现在已经展开了其他的，关闭展开的
                if (null != typePopup && typePopup.isShowing()) {
                    typePopup.dismiss();
                }
                if (null != statusPopup && statusPopup.isShowing()) {
                    statusPopup.dismiss();
                }
                showTimePopup();
            }
        } else {
            if (buttonView.getId() == R.id.apply_type_layout) {
                if (null != typePopup) {
                    if (typePopup.isShowing()) {
                        typePopup.dismiss();
                    }
                }
            } else if (buttonView.getId() == R.id.approve_status_layout) {
                if (null != statusPopup) {
                    if (statusPopup.isShowing()) {
                        statusPopup.dismiss();
                    }
                }
            } else if (buttonView.getId() == R.id.time_select_layout) {
                if (null != timePopup) {
                    if (timePopup.isShowing()) {
                        timePopup.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_list_new_list, container, false);
    }

    /**
     * Coming back into view reloads from page 1 only when pendingRefresh is set and no load is
     * running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if (!loading) {
                if (pendingRefresh) {
                    pendingRefresh = false;
                    loading = true;
                    allLoaded = false;
                    pageNum = 1;
                    rows.clear();
                    // The adapter is built in initUI, which runs in onActivityCreated, so this
                    // reset relies on that call having happened.
                    processAdapter.notifyDataSetChanged();
                    requestCurrentPage();
                }
            }
        }
    }

    /**
     * Each resume while visible and idle reloads page 1, and the view takes focus so its key
     * listener can close open popups on back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            if (!loading) {
                pendingRefresh = false;
                loading = true;
                allLoaded = false;
                pageNum = 1;
                rows.clear();
                processAdapter.notifyDataSetChanged();
                requestCurrentPage();
            }
        }
        // The popups are not focusable, so the fragment view must hold focus to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key release of back, the first open popup in type, status, time order is
                // closed and the key is consumed; with none open the key is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (typePopup != null && typePopup.isShowing()) {
                            typePopup.dismiss();
                            return true;
                        } else if (statusPopup != null && statusPopup.isShowing()) {
                            statusPopup.dismiss();
                            return true;
                        } else if (timePopup != null && timePopup.isShowing()) {
                            timePopup.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The value picks the endpoint, the web route and which filter boxes initUI hides, so it must
     * be set before onActivityCreated to shape the first load.
     */
    public void setType(int listType) {
        this.listType = listType;
    }

}
