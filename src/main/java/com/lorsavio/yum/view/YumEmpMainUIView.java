/*
 * Builds the home-screen panel for an employee: the layout, header text and click targets depend
 * on the role type passed to setData, which must run before loadData or refresh because it
 * inflates every view the loaders write to. loadData fetches today's visit plans and, for roles
 * other than sales staff, the visit-plan rate; refresh fetches task and visit completion on every
 * call and the KPI and commission scores only on the first call. Each request is given a
 * NetResultParser whose success callback writes straight into the inflated TextViews and the
 * donut. Locally stored counts and department text are read from DbEditor, and low-stock alerts
 * come from a local table.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.layoutmanager.MaxLineLinearLayoutManager;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumEmpStoreListActivity;
import com.lorsavio.yum.activity.YumLowLevelEmpListActivity;
import com.lorsavio.yum.bean.YumEmpInfo;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class YumEmpMainUIView extends YumAbstractMainUIView {

    /**
     * These views are found in setupViews, so they stay null until setData has run; the network
     * callbacks write to them without null checks.
     */
    private TextView     seasonScoreText;
    private TextView     monthScoreText;
    private TextView     taskCompleteText;
    private TextView     visitCompleteText;
    private TextView     saleProgressContent;
    private TextView     alertText;
    private TextView     storeCountText;

    /**
     * Fed from two sources: the visit-plan rate for roles other than sales staff, and this week's
     * visit completion rate for sales staff.
     */
    private DonutProgress saleProgress;

    /**
     * Set only after a visit-plan response parses to a non-null array; an empty body or a failed
     * request leaves it false, and isDataLoaded reports that.
     */
    private boolean dataLoaded=false;
    private com.zhy.adapter.recyclerview.CommonAdapter<JSONObject> visitPlanAdapter;

    private Context context;
    /**
     * Lets refresh call loadKpiSummary once per view, on its first call.
     */
    private boolean firstLoad = true;
    public YumEmpMainUIView(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain to the three-argument one, which alone keeps the context;
     * the layout is inflated later, in setData, not here.
     */
    public YumEmpMainUIView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates one of two layouts chosen by roleType and wires every view. Both layouts must
     * contain all the ids looked up below, because none of the results is null-checked. roleType
     * must already be set, which setData does just before calling this.
     */
    private void setupViews() {
        if (YumVisitUtils.isNotSalesStaff(roleType)) {
            LayoutInflater.from(context).inflate(R.layout.yum_view_mainui_supervisor, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.yum_view_mainui_emp, this);
        }

        TextView dateView           = findViewById(R.id.dateView);
        seasonScoreText           = findViewById(R.id.panel_season_score);
        monthScoreText            = findViewById(R.id.panel_month_score);
        View seasonScoreLayout = findViewById(R.id.panel_season_score_layout);
        View monthScoreLayout  = findViewById(R.id.panel_month_score_layout);

        taskCompleteText          = findViewById(R.id.taskCompleteView);
        visitCompleteText         = findViewById(R.id.visitCompleteView);
        RecyclerView planListView = findViewById(R.id.planListView);

        View saleProgressLabel    = findViewById(R.id.progress_salecomplete_label);
        View saleProgressLabel2   = findViewById(R.id.progress_salecomplete_label2);
        saleProgress              = findViewById(R.id.progress_salecomplete);
        saleProgressContent       = findViewById(R.id.progress_salecomplete_content);

        alertText                 = findViewById(R.id.panel_alert);
        storeCountText            = findViewById(R.id.panel_alert3);

        dateView.setText(DateUtil.getCurrentDateText());

        // The scores show 0 until loadKpiSummary answers.
        seasonScoreText.setText("0");
        monthScoreText.setText("0");

        planListView.setLayoutManager(new MaxLineLinearLayoutManager(context,1,false,4));

        // Missing keys give empty strings, so with nothing stored the header falls back to a lone
        // "-".
        String deptName = DbEditor.INSTANCE.getString("deptName", "");
        String postName = DbEditor.INSTANCE.getString("yum_mainpost_name", "");
        alertText.setText(deptName + "-" + postName);
        // When the post name contains this fixed text, the donut and its labels are hidden with
        // INVISIBLE, so they keep their space; the loaders still update them.
        if(postName.contains("总经理")) {
            saleProgress.setVisibility(INVISIBLE);
            saleProgressContent.setVisibility(INVISIBLE);
            saleProgressLabel.setVisibility(INVISIBLE);
            saleProgressLabel2.setVisibility(INVISIBLE);
        }

        // Sales staff see their own store count and open their own store list. Other roles see two
        // employee counts and open the subordinate list, where tapping an employee opens that
        // employee's store list through YumEmpStoreListShowListener.
        if(YumVisitUtils.isSalesStaffRole(roleType)) {
            //业代或导购
            int storeCount = DbEditor.INSTANCE.getInt("yum_maincount_store", 0);
            storeCountText.setText(storeCount + "家门店");
            storeCountText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    YumEmpStoreListActivity.start(context, BaseApplication.getCurrentUserId());
                }
            });
        } else {
            int salesRepCount = DbEditor.INSTANCE.getInt("yum_maincount_emp", 0);
            int shopGuideCount = DbEditor.INSTANCE.getInt("yum_maincount_emp2", 0);
            storeCountText.setText(salesRepCount + "个业代，" + shopGuideCount + "个导购");
            storeCountText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    YumEmpStoreListShowListener showOnItemClickListener = new YumEmpStoreListShowListener();
                    YumLowLevelEmpListActivity.start(context, null, BaseApplication.getCurrentUserId(), null, showOnItemClickListener);
                }
            });
        }

        // Both score panels open a report page by a fixed key and differ only in the key and the
        // title.
        seasonScoreLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String webUrl = "2a4771cd4c6d436daece9c2fcf26eb9b";
                NaviWebViewActivity.startReportPage(context, webUrl, "绩效", true, false, false, true);
            }
        });

        monthScoreLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String webUrl = "a10b1e0106144ad5b25886bebd77ff59";
                NaviWebViewActivity.startReportPage(context, webUrl, "提成", true, false, false, true);
            }
        });
        // Each row is a JSONObject with name and time keys built by loadVisitPlans. The padding
        // rows it adds are empty objects, so both fields render as the placeholder text.
        planListView.setAdapter(visitPlanAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<JSONObject>(context, R.layout.item_mainui_visitplan) {
            @Override
            protected void convert(ViewHolder holder, JSONObject item, int position) {
                String timeStr = item.getString("time");
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = "无";
                }

                String nameStr = item.getString("name");
                if (TextUtils.isEmpty(nameStr)) {
                    nameStr = "无";
                }


                holder.setText(com.lorsavio.lib.im.R.id.timeView, timeStr);
                holder.setText(R.id.nameView, nameStr);
            }
        });
    }

    /**
     * Fetches today's visit plans from the cloud base URL kept in preferences and maps each entry
     * to a name/time row. Supervisor-layout roles get rows named after the visiting employee, and
     * sales staff get rows named after the store. The start of the time range, parsed as HH:mm, is
     * kept as time2 and used only for sorting.
     */
    private void loadVisitPlans() {
        NetResultParser parser = new NetResultParser(context);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {

            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONArray array = JSON.parseArray(json);
                        List<JSONObject> data = new ArrayList<>();
                        if (array != null) {

                            if (YumVisitUtils.isNotSalesStaff(roleType)) {
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String name = item.getString("visitEmpName");
                                    String timeStr = item.getString("visitTime");
                                    JSONObject data_row = new JSONObject();
                                    data_row.put("name", name);
                                    data_row.put("time", timeStr);
                                    if(timeStr != null) {
                                        // For example "09:30~10:00" splits to "09:30", whose
                                        // parsed millis become time2. A value without "~" is
                                        // parsed whole, and when parseDate returns null, time2 is
                                        // left out.
                                        String rangeStart = timeStr.split("~")[0];
                                        Date date = DateUtil.parseDate(rangeStart,"HH:mm");
                                        if(date != null) {
                                            data_row.put("time2", date.getTime());
                                        }
                                    }
                                    data.add(data_row);
                                }
                            } else {
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String timeStr = item.getString("visitTime");
                                    String storeGuid =  item.getString("storeGuid");
                                    String storeName = item.getString("storeName");
                                    JSONObject data_row = new JSONObject();
                                    data_row.put("name", storeName);
                                    data_row.put("time", timeStr);
                                    if(timeStr != null) {
                                        String rangeStart = timeStr.split("~")[0];
                                        Date date = DateUtil.parseDate(rangeStart,"HH:mm");
                                        if(date != null) {
                                            data_row.put("time2", date.getTime());
                                        }
                                    }
                                    data.add(data_row);
                                }
                            }
                            dataLoaded = true;
                        }
                        // the list always shows at least two rows
                        if(data.isEmpty()) {
                            data.add(new JSONObject());
                            data.add(new JSONObject());
                        } else {
                            if(data.size() == 1)
                                data.add(new JSONObject());
                            else {
                                // Rows without time2 read as 0 through getLongValue and so sort
                                // before every timed row. The padding branches skip sorting, since
                                // a single real row needs no order.
                                Collections.sort(data, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject o1, JSONObject o2) {
                                        return Long.compare(o1.getLongValue("time2"), o2.getLongValue("time2"));
                                    }
                                });
                            }
                        }
                        // Replaces the adapter's rows. If parsing throws before this point, the
                        // catch only prints the error and the list keeps whatever it showed
                        // before.
                        visitPlanAdapter.refreshData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String retCode, String resultStr) {

            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The base URL is read from preferences under this key, with an empty default.
        String cloudUrl=PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(cloudUrl,
                "/visit-api/plan/currentDayPlans", null, parser, false);
    }

    /**
     * Only roles other than sales staff fetch the visit-plan rate here; sales staff get their
     * donut value from loadMainPageInfo instead.
     */
    private void loadVisitProgress() {
        if (!YumVisitUtils.isSalesStaffRole(roleType)) {
            NetResultParser parser = new NetResultParser(context);
            parser.setKeepLoading(true);
            parser.setShowResultMessage(false);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String json) {
                    // The body is a fraction: 0.756 becomes 75.6, is truncated to 75 and shows as
                    // "75%".
                    int progressInt = (int) (DateParser.parseFloat(json) * 100f);
                    saleProgress.setProgress(progressInt);
                    saleProgressContent.setText(progressInt + "%");
                }
            });
            String baseURL = NetConfig.getApiUrl();
            String api = "pssing-biz/v2/visit-plan-rate?emp_guid=" + BaseApplication.getCurrentUserId();
            NetWorkMgr.INSTANCE.execCloudInterface(baseURL, api, false, parser);
        }
    }

    /**
     * Fetches KPI and commission as whole numbers. getIntValue yields 0 for a missing key, so an
     * absent field shows "0". This request uses the overload without an explicit base URL.
     */
    private void loadKpiSummary() {
        NetResultParser parser = new NetResultParser(context);
        parser.setShowResultMessage(false);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                JSONObject resultJson = JSON.parseObject(json);
                if(resultJson != null) {
                    int kpi = resultJson.getIntValue("kpi");
                    int commisson = resultJson.getIntValue("commission");
                    seasonScoreText.setText(String.valueOf(kpi));
                    monthScoreText.setText(String.valueOf(commisson));
                }
            }
        });
        String api = "pssing-biz/v2/kpi-summary?emp_id=" + BaseApplication.getCurrentUserId();
        NetWorkMgr.INSTANCE.execCloudInterface(api, false, parser);
    }

    /**
     * Fetches completion rates on every refresh and shows each fraction as a truncated percent, so
     * 0.5 gives "50%". For sales staff, this week's visit rate also drives the donut, in place of
     * loadVisitProgress for other roles.
     */
    private void loadMainPageInfo() {
        String baseUrl = NetConfig.getApiUrl();
        String api = "pssing-biz/v1/get-main-page-info?user_guid=" + BaseApplication.getCurrentUserId();
        NetResultParser parser = new NetResultParser(context);
        parser.setShowResultMessage(false);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                try {
                    JSONObject resultJson = JSON.parseObject(json);
                    if (resultJson != null) {
                        float taskRate = resultJson.getFloatValue("taskCompleteRate");
                        float visitRate = resultJson.getFloatValue("visitCompleteRate");

                        taskCompleteText.setText((int) (taskRate * 100) + "%");
                        visitCompleteText.setText((int)(visitRate * 100) + "%");

                        if(YumVisitUtils.isSalesStaffRole(roleType)) {
                            int weekRate = (int)(resultJson.getFloatValue("visitCompleteRateThisWeek") * 100);
                            saleProgress.setProgress(weekRate);
                            saleProgressContent.setText(weekRate + "%");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface(baseUrl, api, false, parser);
    }

    /**
     * Both requests run asynchronously, so isDataLoaded can still be false right after this
     * returns.
     */
    @Override
    public void loadData() {
        loadVisitPlans();
        loadVisitProgress();
    }

    @Override
    public boolean isDataLoaded() {
        return  dataLoaded;
    }

    /**
     * Main-page rates reload on every call; the KPI scores load only on the first call.
     */
    @Override
    public void refresh() {
        loadMainPageInfo();
        if(firstLoad) {
            firstLoad = false;
            loadKpiSummary();
        }


    }

    /**
     * Re-reads the stored store count for sales staff; other roles keep the counts set in
     * setupViews.
     */
    @Override
    public void refreshStoreCount() {
        if (YumVisitUtils.isSalesStaffRole(roleType)) {
            //业代或导购
            int storeCount = DbEditor.INSTANCE.getInt("yum_maincount_store", 0);
            storeCountText.setText(storeCount + "家门店");
        }
    }

    /**
     * Cached alert text, built from the local low-stock table.
     */
    private List<String> alertList;
    @Override
    public List<String> getAlertList() {
        // A non-empty table builds one message carrying the row count and caches it. An empty
        // table leaves the cache null, so null is returned and the query runs again on the next
        // call.
        if (alertList == null) {
            String sql = "select * from yum_customer_understock_info";
            List<JSONObject> datas = DatabaseUtil.query(sql, null);
            if (datas.isEmpty()) {
                alertList = null;
            } else {
                alertList = new ArrayList<>();
                alertList.add("有" + datas.size() + "个客户低库存 请注意查看");
            }
        }
        return alertList;
    }

    @Override
    public void setData(String roleType) {
        this.roleType = roleType;
        setupViews();
    }

    public YumEmpMainUIView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Static, so it holds no reference to this view while it is handed to the subordinate list
     * screen. Tapping an employee opens that employee's store list, and the right button does
     * nothing.
     */
    private static class YumEmpStoreListShowListener implements YumLowLevelEmpListActivity.OnItemClickListener {
        private static final long serialVersionUID = -7368272704915095283L;

        @Override
        public void onItemClick(BaseActivity v, YumEmpInfo item) {
            YumEmpStoreListActivity.start(v, item.getEmpId());
        }

        @Override
        public void onRightBtnClick(BaseActivity v, String btnName) {
        }
    }
    @Override
    public void release() {
    }

}
