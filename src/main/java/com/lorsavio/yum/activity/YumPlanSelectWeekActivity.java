/*
 * Lets the user lay out next week's visit plans across seven day views and submit them. onCreate
 * first queries next week's plans from the server and stores them by date in the local table
 * yum_week_plan_info; only in the query's completion runnable are the seven day views built (each
 * given its date from YumTimeUtil.getNextWeekDates) and locked if every plan already has a review
 * result. Alongside that query, loadVisitTargets fills selectedItems with either the supervisor's
 * employees or the local store list. Each day's add button opens a dialog that starts a child
 * page, and the child's result is routed back to the matching view by mainPosition. Committing
 * validates locally, builds one record per day, asks the server to check for overlaps, and only
 * then submits, reschedules alarms, saves locally and finishes.
 */
package com.lorsavio.yum.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.VisitPlanInfoListAdapter;
import com.lorsavio.yum.bean.visit.NextWeekVisitItemVo;
import com.lorsavio.yum.bean.visit.RuleContent;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.view.YumDayPlanView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按周安排拜访计划的页面
 */
public class YumPlanSelectWeekActivity  extends BaseActivity {
    /***************************Views*************************/
    private YumDayPlanView monPlanView;     //周一计划视图
    private YumDayPlanView tuePlanView;     //周二计划视图
    private YumDayPlanView wedPlanView;     //周三计划视图
    private YumDayPlanView thuPlanView;     //周四计划视图
    private YumDayPlanView friPlanView;     //周五计划视图
    private YumDayPlanView satPlanView;     //周六计划视图
    private YumDayPlanView sunPlanView;     //周日计划视图
    /**
     * Assigned in onCreate before queryWeekPlans can run its completion runnable, because
     * initViews attaches a click listener to it and does not look it up itself.
     */
    private TextView nextWeekInfoBtn;

    /***************************Fields********************/
    private NextWeekVisitItemVo nextWeekInfo;

    /**
     * 1 when the targets are the supervisor's employees, 0 when they are stores from
     * yum_store_info; set in loadVisitTargets and forwarded to the child page and to each view's
     * onSelectResult so both read the targets the same way.
     */
    private int dataType;   //当前页面拜访对象类型

    //当前正在添加计划的某天视图
    private YumDayPlanView currentDayView;
    /**
     * Made visible in initViews and hidden only by updateEditableState once every plan in the week
     * has a review result.
     */
    private View bottomLayout;

    //可安排拜访的对象集合
    private final List<JSONObject> selectedItems = new ArrayList<>();

    /**
     * 整理计划数据
     */
    private void fillPlanArray(String completeness, JSONArray jarr){
        // Appends seven day records in order from Monday to Sunday. Only the Monday record gets
        // the completeness value and the week's start and end dates; the other six receive null
        // and skip that block in buildDayPlan.
        jarr.add(buildDayPlan(completeness,monPlanView));
        jarr.add(buildDayPlan(null,tuePlanView));
        jarr.add(buildDayPlan(null,wedPlanView));
        jarr.add(buildDayPlan(null,thuPlanView));
        jarr.add(buildDayPlan(null,friPlanView));
        jarr.add(buildDayPlan(null,satPlanView));
        jarr.add(buildDayPlan(null,sunPlanView));
    }

    /**
     * 计算总共添加了多少计划
     */
    private int countAllVisits(){
        // Sums countDayVisits over all seven views, so rest entries are not counted; commitPlan
        // stops when the result is 0.
        int count = 0;
        count += countDayVisits(monPlanView);
        count += countDayVisits(tuePlanView);
        count += countDayVisits(wedPlanView);
        count += countDayVisits(thuPlanView);
        count += countDayVisits(friPlanView);
        count += countDayVisits(satPlanView);
        count += countDayVisits(sunPlanView);
        return count;
    }

    /**
     * 构造某天的拜访计划数据
     * @param completeness  是否完整计划
     * @param dayPlanView   某天的计划视图
     */
    private JSONObject buildDayPlan(String completeness, YumDayPlanView dayPlanView){
        // Builds one record of the form {tableName:"bs_visit_plan", values:{...day fields...,
        // value:[...one entry per selected item...]}}, which is the element shape that
        // execCloudMultiInsert and the checkPlanDate request receive.
        JSONObject object = new JSONObject();
        JSONObject values = new JSONObject();
        JSONArray array = new JSONArray();
        // The array is attached before it is filled; the loop below adds to this same JSONArray
        // instance, so the entries still end up under values.value.
        values.put("value", array);
        object.put("values", values);
        object.put("tableName", "bs_visit_plan");

        values.put("tenant_id", DbEditor.INSTANCE.getString("tenantId",""));
        values.put("emp_guid", DbEditor.INSTANCE.getString("userGuid",""));
        values.put("visit_date", dayPlanView.getDate());
        values.put("create_emp", DbEditor.INSTANCE.getString("userGuid",""));
        // Only the record built with a non-null completeness (Monday, from fillPlanArray) carries
        // the week range, taken from index 0 and index 6 of the next-week date list.
        if(completeness!=null){
            List<String> weekDays = YumTimeUtil.getNextWeekDates();
            values.put("start_date", weekDays.get(0));
            values.put("end_date", weekDays.get(6));
            values.put("completeness", completeness);
        }
        values.put("user_name", BaseApplication.getUserName());
        values.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid",""));
        values.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid",""));
        values.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center",""));
        values.put("performance", DbEditor.INSTANCE.getString("yum_performance_center",""));

        String status = dayPlanView.getStatus();
        // A day whose view has no status is sent as 未审核, the same value that updateEditableState
        // and the reject check in commitPlan treat as not yet reviewed.
        values.put("status",TextUtils.isEmpty(status)?"未审核":status);

        List<JSONObject> selectedDataList = dayPlanView.getSelectedDataList();
        for(JSONObject obj : selectedDataList){
            JSONObject jo = new JSONObject();
            String guid = obj.getString("guid");
            String name = obj.getString("name");
            String type = obj.getString("visit_type");

            jo.put("store_guid", guid);
            // Each entry is stamped with the current time in milliseconds when the record is
            // built, so entries built in one commit carry very close but not necessarily equal
            // values.
            jo.put("arrangement",System.currentTimeMillis());
            jo.put("visit_time", obj.getString("time"));
            jo.put("store_name", name);

            jo.put("visit_type", type);

            array.add(jo);
        }
        return object;
    }

    /*********************************跳转方法**********************/
    /**
     * 跳转到多选子页面进行数据选择
     */
    private void startSelectData(YumDayPlanView dayPlanView){
        // The child page receives the full target list, a map of everything already planned
        // anywhere in the week, the view's mainPosition and its label and date. It must return
        // mainPosition so that onActivityResult can route the result to this view.
        Intent intent = new Intent(this, YumPlanSelectDataActivity.class);
        DataInfo selectData = new DataInfo();
        selectData.setList(selectedItems);

        //先获取全部已安排计划
        Map<String, JSONObject> selectedMap = getAllSelectedMap();
        // Keys are the guids of items already planned on any day, merged by getAllSelectedMap, so
        // the child page can tell which targets are already arranged.
        selectData.setMap(selectedMap);
        intent.putExtra("EXTRA_DATA",selectData);
        intent.putExtra("data_type", dataType);
        intent.putExtra("mainPosition", dayPlanView.getMainPosition());
        intent.putExtra("select_type", 0);

        intent.putExtra("week", dayPlanView.getWeek()+" "+dayPlanView.getDate());
        intent.putExtra("param", dayPlanView.getDate());

        // Request code 1000 marks a target selection, as opposed to the 1001 to 1003 time-segment
        // codes, when the view handles onSelectResult.
        startActivityForResult(intent,1000);
    }

    /**
     * 跳转至单选子页面进行时间段选择
     * @param type  2招聘，3促销，4会议
     */
    private void startSelectTimeSeg(YumDayPlanView dayPlanView, int type){
        // guid is sent as an empty string and EXTRA_TYPE is always 2. Only the name and the
        // request code vary with the kind of activity, so the view can tell recruiting, promotion
        // and meeting results apart by request code.
        Intent intent = new Intent(this,YumPlanSelectTimeSegActivity.class);

        intent.putExtra("week",dayPlanView.getWeek() + " " + dayPlanView.getDate());
        intent.putExtra("guid","");
        intent.putExtra("mainPosition", dayPlanView.getMainPosition());

        intent.putExtra("EXTRA_TYPE",2);

        // Mapping: type 2 gives 招聘 with code 1001, type 3 gives 促销 with 1002, type 4 gives 会议 with
        // 1003.
        if(type == 2){
            intent.putExtra("name", "招聘");
            startActivityForResult(intent, 1001);
        }else if(type == 3){
            intent.putExtra("name", "促销");
            startActivityForResult(intent, 1002);
        }else if(type == 4){
            intent.putExtra("name", "会议");
            startActivityForResult(intent, 1003);
        }else {
            // Any other type reuses code 1001 but sets no name extra. The only callers in this
            // class pass 2, 3 or 4.
            startActivityForResult(intent, 1001);
        }
    }

    /**********************数据交互方法****************/

    /**
     * 为下周每天的计划重新设置闹钟
     */
    private void reloadWeekDays(){

        // Runs off the main thread through AsyncTask's default serial executor, so cancelling and
        // rescheduling alarms does not block the toast and finish that follow in submitPlan.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //设置一周的第一天为周一
                Calendar calendar = Calendar.getInstance();
                // The Monday start is set before reading WEEK_OF_YEAR because the week number
                // depends on the first day of the week. Adding 1 gives next week's number, for
                // example a current week of 10 becomes 11, which is then used both to cancel and
                // to schedule alarms.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                //得到下周是本年的第多少周
                int week = calendar.get(Calendar.WEEK_OF_YEAR)+1;

                //取消旧闹钟
                YumTimeUtil.cancelWeekAlarms(YumPlanSelectWeekActivity.this, week);

                // Old alarms for that week number are cancelled first, then each day schedules its
                // own alarms with its Calendar day constant, so resubmitting does not leave alarms
                // behind from the previous plan.
                loadDayData(monPlanView, week,Calendar.MONDAY);
                loadDayData(tuePlanView, week,Calendar.TUESDAY);
                loadDayData(wedPlanView, week,Calendar.WEDNESDAY);
                loadDayData(thuPlanView, week,Calendar.THURSDAY);
                loadDayData(friPlanView, week,Calendar.FRIDAY);
                loadDayData(satPlanView, week,Calendar.SATURDAY);
                loadDayData(sunPlanView, week,Calendar.SUNDAY);
            }
        });
    }

    /**
     * 加载拜访对象数据
     */
    private void loadVisitTargets()
    {
        //如果是主管角色
        if(YumVisitUtils.isSupervisor(DbEditor.INSTANCE.getString("rolesName","")))
        {
            // Set to 1 before the request is sent, so dataType is already correct even while the
            // employee list is still loading.
            dataType = 1;

            showLoading("更新数据中...");
            NetResultParser parser = new NetResultParser(this);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String response) {
                    // Each returned employee is renamed into the guid, name, mobile and role_name
                    // keys that the store records use, so allTargetsAssigned and the child page
                    // can match both kinds of target by guid. An empty response adds nothing.
                    List<JSONObject> list = JsonUtil.parseList(response);
                    if(list.size() > 0){
                        for(JSONObject obj : list){
                            obj.put("guid", obj.getString("empId"));
                            obj.put("name", obj.getString("empName"));
                            obj.put("mobile", obj.getString("mobile"));
                            obj.put("role_name", obj.getString("positionName"));
                            selectedItems.add(obj);
                        }
                    }
                }
            });

            String url = NetConfig.getApiUrl();
            String strUrl = "pssing-biz/v2/supervisior-emp?emp_id="+ BaseApplication.getUserGuid();
            // Asynchronous: selectedItems fills only when the response arrives, after onCreate has
            // already returned.
            NetWorkMgr.INSTANCE.execCloudInterface(url, strUrl,false,parser);
        }
        else{
            // Non-supervisors read the store list synchronously from the local database, and it is
            // appended to selectedItems as it is.
            List<JSONObject> list = DatabaseUtil.queryJsonList("select * from yum_store_info",null);
            selectedItems.addAll(list);
            dataType = 0;
        }
    }

    /**
     * 只有所有计划都已有审核结果（非空、非拒绝、非未审核）时，视图才不可编辑
     */
    private void updateEditableState(){
        // Works over the items of all seven days together. The views are locked only if every item
        // has a non-empty status other than 拒绝 and 未审核, so one pending or rejected item anywhere
        // keeps the whole week editable.
        List<JSONObject> items = getAllSelectedItems();
        boolean allReviewed = true;
        for(JSONObject obj : items){
            String status = obj.getString("status");
            if(TextUtils.isEmpty(status) || "拒绝".equals(status) || "未审核".equals(status)){
                allReviewed = false;
                break;
            }
        }
        // A day with no plan holds the rest record, whose status is empty, so a week with no plan
        // at all stays editable and the bottom bar stays visible.
        if(allReviewed){
            // Locks all seven views at once and hides the commit bar; none of the code shown here
            // locks a single day on its own.
            monPlanView.setCanModify(false);
            tuePlanView.setCanModify(false);
            wedPlanView.setCanModify(false);
            thuPlanView.setCanModify(false);
            friPlanView.setCanModify(false);
            satPlanView.setCanModify(false);
            sunPlanView.setCanModify(false);

            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        bottomLayout = findViewById(R.id.bottom_layout);
        // Shown explicitly on every initViews call; from then on only updateEditableState hides
        // it.
        bottomLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });

        findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               commitPlan();
            }
        });

        // Reads nextWeekInfo when the click happens, not when the listener is attached, so it uses
        // the value assigned later in onCreate.
        nextWeekInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisitTipsDialog(nextWeekInfo.getNextWeekContents());
            }
        });

        // Index i of this list is the date for the view with mainPosition i, with Monday at 0 and
        // Sunday at 6; buildDayPlan and queryWeekPlans depend on the same index order.
        List<String> weekDays = YumTimeUtil.getNextWeekDates();

        //周一视图数据加载
        monPlanView = findViewById(R.id.monDayPlanView);
        // mainPosition must match the case values in onActivityResult, because the child pages
        // send it back to choose the view that receives the result.
        monPlanView.setMainPosition(0);
        monPlanView.setWeek("周一");
        monPlanView.setShowDataByDb(weekDays.get(0));
        monPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                // Records which day opened the dialog. The dialog buttons read this field when
                // they are clicked, so the selection goes to the day whose add button was pressed
                // last.
                currentDayView = monPlanView;
                showAddPlanDialog();
            }
        });

        //周二视图数据加载
        tuePlanView = findViewById(R.id.tueDayPlanView);
        tuePlanView.setMainPosition(1);
        tuePlanView.setWeek("周二");
        tuePlanView.setShowDataByDb(weekDays.get(1));
        tuePlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = tuePlanView;
                showAddPlanDialog();
            }
        });

        //周三视图数据加载
        wedPlanView = findViewById(R.id.wedDayPlanView);
        wedPlanView.setMainPosition(2);

        wedPlanView.setWeek("周三");
        wedPlanView.setShowDataByDb(weekDays.get(2));
        wedPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = wedPlanView;
                showAddPlanDialog();
            }
        });

        //周四视图数据加载
        thuPlanView = findViewById(R.id.thuDayPlanView);
        thuPlanView.setMainPosition(3);
        thuPlanView.setWeek("周四");
        thuPlanView.setShowDataByDb(weekDays.get(3));
        thuPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = thuPlanView;
                showAddPlanDialog();
            }
        });

        //周五视图数据加载
        friPlanView = findViewById(R.id.friDayPlanView);
        friPlanView.setMainPosition(4);
        friPlanView.setWeek("周五");
        friPlanView.setShowDataByDb(weekDays.get(4));
        friPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = friPlanView;
                showAddPlanDialog();
            }
        });

        //周六视图数据加载
        satPlanView = findViewById(R.id.satDayPlanView);
        satPlanView.setMainPosition(5);
        satPlanView.setWeek("周六");
        satPlanView.setShowDataByDb(weekDays.get(5));
        satPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = satPlanView;
                showAddPlanDialog();
            }
        });

        //周日视图数据加载
        sunPlanView = findViewById(R.id.sunDayPlanView);
        sunPlanView.setMainPosition(6);
        sunPlanView.setWeek("周日");
        sunPlanView.setShowDataByDb(weekDays.get(6));
        sunPlanView.setOnAddClickListener(new YumDayPlanView.OnAddClickListener() {
            @Override
            public void onClick() {
                currentDayView = sunPlanView;
                showAddPlanDialog();
            }
        });
    }

    /**
     * 是否所有拜访对象都安排了计划
     */
    private boolean allTargetsAssigned(){
        //当前计划中所有被安排了计划的对象uuid
        Map<String, JSONObject> asignedMap = new HashMap<>(getAllSelectedMap());
        //遍历整个拜访对象列表
        for(JSONObject obj : selectedItems){
            // Copying into a new HashMap leaves the views' maps untouched. A target counts as
            // assigned if its guid is a key on any day; an empty target list returns true.
            if(!asignedMap.containsKey(obj.getString("guid"))){
                return false;
            }
        }
        return true;
    }

    /**
     * 检查本周的7天计划是否有时间冲突
     */
    private boolean checkAllDays(){
        //存在冲突的时候，直接返回
        if(checkDayPlan(monPlanView,"周一"))
        {
            return true;
        }
        if(checkDayPlan(tuePlanView,"周二"))
        {
            return true;
        }
        if(checkDayPlan(wedPlanView,"周三"))
        {
            return true;
        }
        if(checkDayPlan(thuPlanView,"周四"))
        {
            return true;
        }
        if(checkDayPlan(friPlanView,"周五"))
        {
            return true;
        }
        if(checkDayPlan(satPlanView,"周六"))
        {
            return true;
        }
        if(checkDayPlan(sunPlanView,"周日"))
        {
            return true;
        }
        // Days are checked in order from Monday to Sunday, and the check stops at the first day
        // that fails, so the user sees only one prompt dialog at a time.
        return false;

    }

    /**
     * 检查某天的计划时间是否有冲突
     * @return  false：无冲突 true：存在冲突
     */
    private boolean checkDayPlan(YumDayPlanView dayPlanView, String week){
        List<JSONObject> selectedDataList = dayPlanView.getSelectedDataList();
        // A null or empty day has no conflicts and returns false.
        if(selectedDataList!=null && !selectedDataList.isEmpty()){
            List<String> times = new ArrayList<>();
            Map<String, Long> durationMap = new HashMap<>();
            Map<String, String> nameMap = new HashMap<>();
            for(JSONObject obj : selectedDataList){
                String type = obj.getString("visit_type");
                String guid = obj.getString("guid");
                String name = obj.getString("name");
                String time = obj.getString("time");
                long duration = obj.getLongValue("duration");

                // Only employee and store visits add to the per-guid duration total. Other kinds,
                // such as rest or meeting slots, are still added to times below and take part in
                // the overlap test.
                if("SFA_EMPLOYEE".equals(type) || "SFA_STORE".equals(type)){
                    nameMap.put(guid,name);
                    Long sum = durationMap.get(guid);
                    if(sum==null){
                        sum = 0L;
                    }
                    durationMap.put(guid,sum+duration);
                }

                // Every item's time string takes part in the overlap check, whatever its
                // visit_type.
                times.add(time);
            }

            //检测时间段是否有重叠
            if(YumTimeUtil.hasOverlappingTimeSlots(times)){
                // An overlap is reported before the duration rule, so a day with both problems
                // shows only the overlap message.
                CommonTools.showPromptDialog(this,"提示",week+"计划时间有重叠！","确定",false,null);
                return true;
            }

            Set<String> guids = durationMap.keySet();
            for (String guid : guids) {
                Long sum = durationMap.get(guid);
                if(sum==null){
                    sum=0L;
                }
                // The limit is 3,600,000 ms. For example, two 30-minute slots for the same store
                // add up to exactly 3,600,000 and pass, while a single 45-minute slot (2,700,000)
                // fails.
                if(sum<1000*60*60){
                    CommonTools.showPromptDialog(this,"提示",week+nameMap.get(guid)+" 拜访时间不足1小时！","确定",false,null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存本地数据
     * @param list 查询到的计划数据
     */
    private void saveQueriedPlans(List<Map<String, String>> list){
        // A null or empty query result returns early, so the local table is neither cleared nor
        // rewritten and keeps whatever it held before.
        if(list!=null && list.size()>0){

            //先按日期归类
            Map<String, List<JSONObject>> groupMap = new HashMap<>();
            for(Map<String, String> map : list) {
                // Rows are grouped by visit_date, so all of one day's server rows end up in a
                // single list stored under that date.
                String date = map.get("visit_date");

                List<JSONObject> dayList = groupMap.get(date);
                if(dayList==null){
                    dayList = new ArrayList<>();
                    groupMap.put(date, dayList);
                }

                JSONObject obj = new JSONObject();
                obj.put("visit_type",map.get("visit_type"));
                // The same row is read as an employee visit or a store visit depending on the
                // user's role, which gives the guid and name keys the day views and the checks
                // rely on.
                if(YumVisitUtils.isNotSalesStaff()){
                    obj.put("guid", map.get("visit_emp_guid"));
                    obj.put("name", map.get("visit_emp_name"));
                }else{
                    obj.put("guid", map.get("store_guid"));
                    obj.put("name",map.get("store_name"));
                }
                String time = map.get("visit_time");
                obj.put("time", time);
                // The duration is derived from the time string so that checkDayPlan's one-hour
                // rule also works for plans loaded from the server.
                obj.put("duration",YumTimeUtil.getVisitDurationMillis(time));
                obj.put("status", map.get("status"));
                obj.put("reason", map.get("describe_message"));
                dayList.add(obj);
            }

            // The table is cleared only after all rows have been grouped and only when there are
            // rows, then rewritten with one row per date.
            DatabaseUtil.clearTable("yum_week_plan_info");
            //遍历按日期保存
            Set<String> dateSet = groupMap.keySet();
            for(String date : dateSet) {
                // Each date's list of JSONObjects is passed as a bind argument; how it is
                // serialised is left to DatabaseUtil.executeSql.
                DatabaseUtil.executeSql("insert or replace into yum_week_plan_info (date,data) values (?,?)",new Object[]{
                        date,
                        groupMap.get(date)
                });
            }
        }
    }

    /**
     * 保存单天数据
     */
    private void saveDayPlan(YumDayPlanView dayPlanView){
        // A day is written only if getAllDataMap is non-empty, but what gets stored is
        // getSelectedDataList, the same list that buildDayPlan submits.
        if(dayPlanView.getAllDataMap().size()>0){
            List<JSONObject> selectedDataList = dayPlanView.getSelectedDataList();
            DatabaseUtil.executeSql("insert or replace into yum_week_plan_info (date,data) values (?,?)",new Object[]{
                    dayPlanView.getDate(),
                    selectedDataList
            });
        }
    }

    /**
     * 保存所有天数据
     */
    private void saveAllPlans(){
        //先清除计划数据
        DatabaseUtil.clearTable("yum_week_plan_info");

        // Because saveAllPlans clears the table first, days that are skipped here end up with no
        // row at all after a submit.
        saveDayPlan(monPlanView);
        saveDayPlan(tuePlanView);
        saveDayPlan(wedPlanView);
        saveDayPlan(thuPlanView);
        saveDayPlan(friPlanView);
        saveDayPlan(satPlanView);
        saveDayPlan(sunPlanView);
    }

    /**
     * 显示安排计划弹框
     */
    private void showAddPlanDialog(){
        // Uses the no-argument role check, while loadVisitTargets decides the role from the stored
        // rolesName.
        boolean isSupervisor = YumVisitUtils.isSupervisor();
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.systemDialog).create();
        // The dialog is shown before its window content is set. Setting the content of the
        // AlertDialog's window after show replaces the default layout with
        // visitplan_dialog_layout.
        dialog.show();
        try {
            // Clearing these two flags lets the dialog window take focus and bring up the soft
            // keyboard that the next line asks for.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.visitplan_dialog_layout);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            TextView title = window.findViewById(R.id.title);
            View contentBtn1 = window.findViewById(R.id.contentBtn1);
            View contentBtn2 = window.findViewById(R.id.contentBtn2);
            View contentBtn3 = window.findViewById(R.id.contentBtn3);
            View contentBtn4 = window.findViewById(R.id.contentBtn4);

            View cancelBtn = window.findViewById(R.id.cancel);

            // Non-supervisors do not see the recruiting option. INVISIBLE still keeps its space,
            // so the other buttons stay where they are.
            if(!isSupervisor){
                contentBtn2.setVisibility(View.INVISIBLE);
            }else{
                contentBtn2.setVisibility(View.VISIBLE);
            }

            title.setText("添加计划");
            contentBtn1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Each option starts the child page before dismissing the dialog.
                    // currentDayView is read at click time, not when the dialog is built.
                    startSelectData(currentDayView);
                    dialog.dismiss();
                }
            });
            contentBtn2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    startSelectTimeSeg(currentDayView, 2);
                    dialog.dismiss();
                }
            });
            contentBtn3.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    startSelectTimeSeg(currentDayView, 3);
                    dialog.dismiss();
                }
            });

            contentBtn4.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    startSelectTimeSeg(currentDayView, 4);
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the window is printed and swallowed, so the dialog
            // may still be on screen without working buttons.
            e.printStackTrace();
        }
    }

    /*
     * Show dialog content
     * */
    private void showVisitTipsDialog(List<RuleContent> list) {
        final Dialog dialog = new Dialog(this,R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the root layout params only exist once setContentView
        // has attached the view to the dialog; that is why they are read after that call.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.visit_info_tips_layout, null);
        RecyclerView itemInfoList = v.findViewById(R.id.info_listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        itemInfoList.setLayoutManager(layoutManager);

        VisitPlanInfoListAdapter infoListAdapter=new VisitPlanInfoListAdapter(this,list);
        itemInfoList.setAdapter(infoListAdapter);

        TextView btnNext = v.findViewById(R.id.commit_btn);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Widens the content to the full screen width and anchors it at the bottom, so it slides
        // up like an action sheet.
        params.width = getResources().getDisplayMetrics().widthPixels;
        v.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        dialog.show();
    }

    /**
     * 提交计划
     */
    private void commitPlan(){
        //判断是否能提交：至少要有一个拜访计划，每天的计划时间不能有交叉，每个拜访对象的时长不能少于一小时
        int totalCount = countAllVisits();
        // Rest entries are excluded by countDayVisits, so a week that holds only rest records
        // counts as having no plans.
        if(totalCount == 0){
            CommonTools.showPromptDialog(this,"提示","请添加拜访计划！","确定",false,null);
            return;
        }

        // checkAllDays shows its own prompt, so this method only needs to return.
        if(checkAllDays())
        {
            return;
        }

        //判断是否每个拜访对象都安排了计划
        boolean allAssigned = allTargetsAssigned();
        if(!allAssigned){
            CommonTools.showPromptDialog(this,"提示",
                    YumVisitUtils.isNotSalesStaff() ? "有人员未安排计划" : "有门店未安排计划","确定",false,null);
            return;
        }
        // The return above stops the method whenever allAssigned is false, so on this path
        // allAssigned is true and completeness is "2".
        String completeness = allAssigned ? "2" : "1";

        //组装要提交的计划数据
        JSONArray jarr = new JSONArray();
        fillPlanArray(completeness,jarr);

        //判断接口是否被拒绝
        boolean isServerReject = false;
        String rejectMsg = "";
        // Reads the statuses back from the records just built. The first day still marked 拒绝 stops
        // the commit and its date is named in the message.
        for(int i=0;i<jarr.size();i++){
            JSONObject obj = jarr.getJSONObject(i).getJSONObject("values");
            String status = obj.getString("status");
            String date = obj.getString("visit_date");
            if("拒绝".equals(status)){
                isServerReject = true;
                rejectMsg = date + "的计划被拒绝未修改";
                break;
            }
        }

        if(isServerReject){
            CommonTools.showSimpleDialog(this,"提示",rejectMsg,false,null);
            return;
        }

        // Nothing is submitted yet; the server overlap check decides whether submitPlan runs.
        checkPlanDate(jarr);
    }

    /**
     * Called only from checkPlanDate's success callback, after the server has reported no
     * overlapping times for jarr.
     */
    private void submitPlan(JSONArray jarr){
        showLoading("提交数据中...");

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response) {
                //重新设置下周计划闹钟
                reloadWeekDays();

                // The alarms are rescheduled on a background thread while this callback continues,
                // and the local table is then rewritten from the current views before the page
                // closes.
                CommonTools.showLongToast(YumPlanSelectWeekActivity.this,"提交成功");

                //保存所有计划数据
                saveAllPlans();

                Intent data = new Intent();
                // Result code 1001 tells the opening page that the plan was submitted.
                setResult(1001,data);
                finishSelf();
            }
        });

        // Sends the seven day records as one multi-insert request. Nothing here handles a failed
        // response, so the page stays open and the user can commit again.
        NetWorkMgr.INSTANCE.execCloudMultiInsert(jarr,null, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, parser);
    }

    /**
     * 为某天设置闹钟
     */
    private void loadDayData(YumDayPlanView dayPlanView, int week,int type){
        // Schedules alarms from the view's plan data under the week number and the Calendar day
        // constant; the final true is passed through to scheduleVisitPlanAlarms.
        List<JSONObject> planDataList = dayPlanView.getPlanDataList();
        //则进行数据获取，并添加闹钟
        YumTimeUtil.scheduleVisitPlanAlarms(this, week,type,planDataList, true);
    }


    /**
     * 提交前由服务端检查计划时间是否有重叠
     */
    private void checkPlanDate(JSONArray jarr){
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response) {
                Log.d("checkDatacheckData", response);
                // An empty JSON array from the server means no overlaps and the plan goes on to
                // submitPlan. A non-empty array only shows a toast. A null response is treated as
                // a failure.
                if(response!=null){
                    JSONArray array = JSON.parseArray(response);
                    if(array.size()==0){
                        submitPlan(jarr);
                    }else{
                        Toast.makeText(YumPlanSelectWeekActivity.this, "提交的计划时间有重叠！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(YumPlanSelectWeekActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The base address comes from a preference and the endpoint path is appended to it.
        String url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "") + "/jsbs-vmsg/sfavisitplan/checkPlanDate";
        NetWorkMgr.INSTANCE.execCloudMultiInsert2(url, jarr, null, NetPostMgr.NetWorkParam.FILETYPE_NORMAL,  parser);
    }

    /**
     * 查询下周拜访计划
     */
    private void queryWeekPlans(final Runnable onComplete){
        // The loading indicator is shown here; this method does not hide it.
        showLoading("加载界面中...");

        List<String> weekDays = YumTimeUtil.getNextWeekDates();

        //查询下周的计划
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResult) {
                List<Map<String, String>> listMap = queryResult.fetchListMapResult();
                // Success writes the server plans into the local table; building the views is left
                // to the completion runnable.
                saveQueriedPlans(listMap);
            }
        });
        // onComplete builds the views and applies the edit lock, so the day views exist only after
        // the query has finished.
        parser.setOnCompleteRunnable(onComplete);

        // Limits the query to next week's first through last date, compared as text, and to the
        // current employee and tenant.
        QueryCnd cndStartDate = new QueryCnd("visit_date", ">=", weekDays.get(0));
        cndStartDate.setType("text");
        QueryCnd cndEndDate = new QueryCnd("visit_date", "<=", weekDays.get(6));
        cndEndDate.setType("text");
        // The query identifier is a fixed string handed to QueryInfo.Builder.
        QueryInfo queryInfo = new QueryInfo.Builder("908083462D9E41F78CA3860B77E9D6FD")
                .addCondition(cndStartDate)
                .addCondition(cndEndDate)
                .addCondition(new QueryCnd("emp_guid","=",BaseApplication.getUserGuid()))
                .addCondition(new QueryCnd("tenant_id","=",BaseApplication.getTenantId()))
                .build();

        NetQueryMgr.queryList(queryInfo,parser);
    }

    /**
     * 获取所有已添加计划的数据
     */
    private List<JSONObject> getAllSelectedItems(){
        // Concatenates the lists of all seven days from Monday to Sunday, keeping duplicates,
        // unlike getAllSelectedMap, which merges by key.
        List<JSONObject> items = new ArrayList<>();
        items.addAll(monPlanView.getSelectedDataList());
        items.addAll(tuePlanView.getSelectedDataList());
        items.addAll(wedPlanView.getSelectedDataList());
        items.addAll(thuPlanView.getSelectedDataList());
        items.addAll(friPlanView.getSelectedDataList());
        items.addAll(satPlanView.getSelectedDataList());
        items.addAll(sunPlanView.getSelectedDataList());

        return items;
    }

    /**
     * 计算当天所有拜访计划数量（除休息日计划外）
     */
    private int countDayVisits(YumDayPlanView dayPlanView){
        int count = 0;
        List<JSONObject> items = dayPlanView.getSelectedDataList();
        for(JSONObject obj : items){
            String type = obj.getString("visit_type");
            // Everything except REST_1 counts, including items with no visit_type.
            if(!"REST_1".equals(type)){
                count++;
            }
        }
        return count;
    }

    /*********************************生命周期**********************/

    /**
     * 页面返回的数据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child page that returns no Intent, for example when it is backed out of, changes
        // nothing.
        if(data==null){
            return;
        }

        // The default of -1 and any value outside 0 to 6 fall through the switch without effect.
        int mainPosition = data.getIntExtra("mainPosition", -1);
        switch (mainPosition){
            case 0:
                monPlanView.onSelectResult(requestCode, resultCode, data,dataType);
                break;
            case 1:
                tuePlanView.onSelectResult(requestCode,resultCode,data,dataType);
                break;
            case 2:
                wedPlanView.onSelectResult(requestCode, resultCode, data,dataType);
                break;
            case 3:
                thuPlanView.onSelectResult(requestCode, resultCode, data,dataType);
                break;
            case 4:
                friPlanView.onSelectResult(requestCode,resultCode,data,dataType);
                break;
            case 5:
                satPlanView.onSelectResult(requestCode,resultCode,data,dataType);
                break;
            case 6:
                sunPlanView.onSelectResult(requestCode,resultCode,data,dataType);
                break;
        }
    }

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_plan_select_week);
        // Looked up here rather than in initViews, because initViews attaches its listener and the
        // visibility logic below sets its state.
        nextWeekInfoBtn = findViewById(R.id.next_week_info_btn);
        //发送首页提醒事件
        MenuUnreadEvent.sendNotifyUnreadEvent();

        // Building the views is deferred until the query completes, so the plan views stay null
        // until then; anything that touches them must run after this callback.
        queryWeekPlans(new Runnable() {
            @Override
            public void run() {
                initViews();
                updateEditableState();
            }
        });



        // Runs without waiting for the plan query; for supervisors the target list may still be
        // empty when the views appear.
        loadVisitTargets();

        // May be null when the launching page sends no next_info, in which case the info button is
        // hidden.
        nextWeekInfo = (NextWeekVisitItemVo) getIntent().getSerializableExtra("next_info");

        String rolesName = DbEditor.INSTANCE.getString("rolesName","");
        // The button and the tips are shown only when ordering is allowed, the role is 业务代表 and
        // there is at least one rule entry; every other case hides the button.
        if(nextWeekInfo!=null && nextWeekInfo.isCanOrder() && "业务代表".equals(rolesName)){
            if(nextWeekInfo.getNextWeekContents() != null && nextWeekInfo.getNextWeekContents().size()>0){
                nextWeekInfoBtn.setVisibility(View.VISIBLE);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                String today = sdf.format(new Date(System.currentTimeMillis()));
                SharedPreferences shared = getSharedPreferences("data", Context.MODE_PRIVATE);
                String dayTime = shared.getString("visit_info_tips_time", "");
                // The stored date limits the automatic tips dialog to once per calendar day, for
                // example the first visit on a day shows it and later visits that day do not. The
                // button can still open it at any time.
                if(!TextUtils.equals(today, dayTime)) {
                    SharedPreferences.Editor editor = shared.edit();//获取编辑器
                    editor.putString("visit_info_tips_time",today);
                    // commit writes the date synchronously before the dialog is shown.
                    editor.commit();//提交修改
                    showVisitTipsDialog(nextWeekInfo.getNextWeekContents());
                }
            }else{
                nextWeekInfoBtn.setVisibility(View.GONE);
            }
        }else{
            nextWeekInfoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获取所有的已添加的计划数据
     */
    public Map<String, JSONObject> getAllSelectedMap(){
        // Days are merged from Monday to Sunday, so if the same key appears on several days, the
        // later day's object is the one kept; for example a store planned on Tuesday and Thursday
        // maps to the Thursday entry.
        Map<String, JSONObject> map = new HashMap<>();

        map.putAll(monPlanView.getSelectedDataMap());
        map.putAll(tuePlanView.getSelectedDataMap());
        map.putAll(wedPlanView.getSelectedDataMap());
        map.putAll(thuPlanView.getSelectedDataMap());
        map.putAll(friPlanView.getSelectedDataMap());
        map.putAll(satPlanView.getSelectedDataMap());
        map.putAll(sunPlanView.getSelectedDataMap());

        return map;
    }

}
