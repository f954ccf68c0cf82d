/*
 * Shows one tab of the monthly attendance detail. Type 0 lists normal records. Type 1 adds a
 * horizontal row of detail types above the list and lists the abnormal records of the selected
 * type. The month and subordinates come from the hosting CheckOnDetailActivity in onCreate, the
 * views are built in onActivityCreated, and loadData decides whether the type list must be fetched
 * before the detail request. Results go into the items and detailTypes lists given to the
 * adapters, which are refreshed with notifyDataSetChanged.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.AttendanceStatusItemAdapter;
import com.lorsavio.yum.adapter.CheckOutDetailItemAdapter;
import com.lorsavio.yum.bean.attendance.AttendanceDetailItemResp;
import com.lorsavio.yum.bean.attendance.AttendanceDetailReq;
import com.lorsavio.yum.bean.attendance.AttendanceDetailType;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckOnDetailNomalFragment extends Fragment {
    private RecyclerView listView;
    private RecyclerView topListView;

    private CheckOutDetailItemAdapter listAdapter;
    private AttendanceStatusItemAdapter topAdapter;

    /**
     * pageNum and pageSize are sent with every detail request. pageNum is only ever set to 1, so
     * each request asks for the first page of 20 records.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Prevents overlapping loads. Set before loadData starts and cleared by onLoadFinished when
     * the type or detail request completes.
     */
    private boolean loading = false;

    /**
     * Filled only by the detail request's success callback. Reloads clear it first.
     */
    private List<AttendanceDetailItemResp> items = new ArrayList<>();
    /**
     * Filled once per fragment instance. After that, typesLoaded stops any further type request.
     */
    private List<AttendanceDetailType> detailTypes = new ArrayList<>();
    /**
     * Position chosen in the top row. 0 picks the first type.
     */
    private int selectedTypeIndex = 0;

    private Activity activity;
    private String yearMonth;

    public List<DirectSubordinateResponse> subordinates;

    private int type;
    /**
     * Holds the last onHiddenChanged value, so onResume does not reload a tab that sits hidden
     * behind the other one.
     */
    private boolean hidden;

    private boolean needReload = false;
    private View noDataLayout;
    /**
     * Set on the first successful type response even when it holds no types, so an empty result is
     * not fetched again. loadData then ends the load without a detail request.
     */
    private boolean typesLoaded = false;

    /**
     * Builds the body by serialising an AttendanceDetailReq to JSON and parsing it back into a
     * JSONObject. On a JSONException, data stays an empty object and the request is still sent.
     */
    private void loadDetails() {
        JSONObject data = new JSONObject();
        try {
            AttendanceDetailReq req = new AttendanceDetailReq();
            req.setDate(yearMonth);
            req.setPageNum(pageNum);
            req.setPageSize(pageSize);
            // The normal tab sends isNormal 1 with type 9. The abnormal tab sends isNormal 2 with
            // the type of the selected entry, which needs a non-empty detailTypes; loadData checks
            // this before calling.
            if(type == 0) {
                req.setIsNormal(1);
                req.setType(9);
            } else {
                req.setIsNormal(2);
                AttendanceDetailType item = detailTypes.get(selectedTypeIndex);
                req.setType(item.getType());
            }
            data = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser resultParser = new NetResultParser(getActivity());
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("doWhenSucc 2", result);
            }
        });
        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("doWhenSucc", result);
                // Each response replaces the list rather than extending it, so the screen shows
                // only the latest result.
                items.clear();

                List<AttendanceDetailItemResp> list = JSON.parseArray(result, AttendanceDetailItemResp.class);
                if(list != null && list.size() > 0) {
                    items.addAll(list);
                }
                listAdapter.notifyDataSetChanged();
                // The placeholder follows the final item count, so a null or empty array shows it.
                if(items.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                Toast.makeText(getActivity(), msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Clears loading when this request ends, so lifecycle callbacks can start a new
                // load.
                onLoadFinished();
            }
        });

        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String method ="/jsbs-vmsg/attendance/app/attendanceDetail";
        // Unlike the type request, this one carries the JSON body built above.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, method, data, resultParser, true);
    }

    /**
     * Fetches the detail types for the month. On success it marks them loaded, appends them to
     * detailTypes, refreshes the top row, and then starts the detail request through loadData.
     */
    private void loadDetailTypes() {
        NetResultParser resultParser = new NetResultParser(getActivity());
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("doWhenSucc", result);
                typesLoaded = true;

                List<AttendanceDetailType> list = JSON.parseArray(result, AttendanceDetailType.class);
                if(list != null && list.size() > 0) {
                    detailTypes.addAll(list);
                }
                topAdapter.notifyDataSetChanged();

                // 加载列表
                loading = true;
                // loading is set back to true just before this call, so the chained detail request
                // counts as running.
                loadData();
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                Toast.makeText(getActivity(), msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs on a failure or timeout, and on success before the types arrive.
                onLoadFinished();
            }
        });

        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        // The month goes in the query string, and no body is sent.
        String method ="/jsbs-vmsg/attendance/app/getDetailType?yearMonth=" + yearMonth;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, method, null, resultParser, false);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The normal tab needs no detail type, so it goes straight to the detail request.
        if(type == 0) {
            loadDetails();
            return;
        }

        // Abnormal tab, three cases. If the types are not fetched yet, fetch them, and the detail
        // request follows from their success callback. If they are fetched and non-empty, request
        // details for selectedTypeIndex. If they are fetched but empty, there is nothing to
        // request, so the load ends at once.
        if(!typesLoaded) {
            loadDetailTypes();
        } else if(detailTypes.size() > 0) {
            loadDetails();
        } else {
            onLoadFinished();
        }
    }

    private void onLoadFinished() {
        loading = false;
    }


    /**
     * 初始化 UI
     */
    private void initUI() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        View view = getView();
        topListView = view.findViewById(R.id.top_list_view);
        listView = view.findViewById(R.id.list_view);
        noDataLayout = view.findViewById(R.id.nodate_layout);

        // topAdapter stays null for type 0. It is used only by the type request's success
        // callback, which loadData reaches only for type 1.
        if(type == 1) {
            topListView.setVisibility(View.VISIBLE);

            topAdapter = new AttendanceStatusItemAdapter(activity,detailTypes);
            topAdapter.setOnItemClickListener(new AttendanceStatusItemAdapter.OnAdapterItemClickListener() {
                @Override
                public void onClick(int position, int id) {
                    // Picking a type sends a new detail request, and its success callback replaces
                    // items with that type's records.
                    selectedTypeIndex = position;
                    loadData();
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            topListView.setLayoutManager(layoutManager);
            topListView.setAdapter(topAdapter);
        } else {
            topListView.setVisibility(View.GONE);
        }

        listAdapter = new CheckOutDetailItemAdapter(activity,items);
        listAdapter.setOnItemClickListener(new CheckOutDetailItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int id) {
                // Fixed defaults apply when yearMonth is null. Otherwise yearMonth is split on '-'
                // and its first three parts are read as year, month and day, in that order.
                int year = 2022;
                int month = 6;
                int day = 1;
                if(yearMonth != null) {
                    String[] arr = yearMonth.split("-");
                    year = Integer.parseInt(arr[0]);
                    month = Integer.parseInt(arr[1]);
                    day = Integer.parseInt(arr[2]);
                }

                Intent intent = new Intent(getActivity(), AttendanceCalendarActivity.class);
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                intent.putExtra("day",day);
                intent.putExtra("subordinatelist", (Serializable) subordinates);
                intent.putExtra("isFromDetail", true);
                // position indexes items directly, and the tapped record is passed on as
                // select_person.
                intent.putExtra("select_person", (Serializable) items.get(position));
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);

        // Starts the first load unless one is already running.
        if(!loading) {
            loading = true;
            loadData();
        }
    }

    /**
     * Must be called before the fragment is added, because initUI, loadData and loadDetails all
     * branch on it.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and onCreateView, so initUI can use the activity fields and the
        // inflated view.
        initUI();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // Casts the host to CheckOnDetailActivity, so the fragment only works inside that
        // activity. The activity must have set yearMonth and subordinates before adding the
        // fragment.
        yearMonth = ((CheckOnDetailActivity)activity).yearMonth;

        subordinates = ((CheckOnDetailActivity)activity).subordinates;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_on_detail_nomal, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.hidden = hidden;
        // Reloads on becoming visible only when needReload is set and no load is running. The
        // reload restarts from page 1 with an empty list.
        if(!hidden && !loading && needReload) {
            needReload = false;
            loading = true;
            pageNum = 1;
            items.clear();
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, initUI has already set loading, so no second request starts. On
        // later resumes of a visible tab, the list is cleared and redrawn at once so old rows
        // disappear, then reloaded from page 1.
        if(!hidden && !loading) {
            needReload = false;
            loading = true;
            pageNum = 1;
            items.clear();
            listAdapter.notifyDataSetChanged();
            loadData();
        }
    }

}
