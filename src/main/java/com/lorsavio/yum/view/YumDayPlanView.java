/*
 * Shows one day of a weekly plan as a list of JSON entries in a RecyclerView, with week and date
 * labels, an approval status line and an add button. Entries come from setPlanData or from the
 * yum_week_plan_info table via setShowDataByDb. planList is shared with MultiAdapter, which picks
 * a binder by each entry's visit_type. An empty day is shown as one rest placeholder. Tapping an
 * entry opens YumPlanSelectTimeSegActivity, and the host passes the result to onSelectResult,
 * which replaces or appends the entry and resets the status of every entry.
 */
package com.lorsavio.yum.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumPlanSelectTimeSegActivity;
import com.lorsavio.yum.activity.YumPlanSelectWeekActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YumDayPlanView extends LinearLayout {

    private TextView weekView;
    private TextView dateView;
    private TextView statusView;
    private TextView reasonView;
    private SwipeMenuRecyclerView recyclerView;
    private TextView addButton;
    private Context context;
    private MultiAdapter adapter;
    /**
     * One shared placeholder object. Its visit_type REST_1 routes it to the rest binder, and
     * because the same instance is reused, resetStatus writes a status into it whenever it is in
     * the list.
     */
    private JSONObject restItem ; //空记录
    /**
     * The adapter holds this exact list. setPlanData replaces the reference and therefore builds a
     * new adapter, while loadFromDb appends to the current list.
     */
    private List<JSONObject> planList = new ArrayList<>();
    private OnAddClickListener listener;

    private String status;
    /**
     * Passed together with the entry index when the time-segment screen is launched.
     */
    private int mainPosition; //在周计划中的位置
    /**
     * Checked both when rows are bound (delete button visibility) and at click time (delete, edit,
     * add).
     */
    private boolean canModify = true;

    public YumDayPlanView(Context context) {
        this(context, null);
    }

    public YumDayPlanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * restItem is built before initView so the placeholder exists before any data call, and
     * updateAddButton needs the views that initView looks up.
     */
    public YumDayPlanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        int bluecolor = context.getResources().getColor(R.color.text_blue);
        int redcolor = context.getResources().getColor(R.color.text_red);
        restItem = new JSONObject();
        restItem.put("name", "休息");
        restItem.put("visit_type", "REST_1");

        initView();
        updateAddButton();
    }

    /**
     * 取得带guid的数据列表
     */
    public List<JSONObject> getPlanDataList(){
        // Entries without a guid, such as the rest placeholder, are left out; the same JSONObject
        // instances are returned, not copies.
        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(JSONObject data: this.planList){
            String guid = data.getString("guid");
            if(!TextUtils.isEmpty(guid)){
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * Rest rows show only the name in red with the time hidden; this binder attaches no click
     * handlers.
     */
    private void bindRestItem(ViewHolder holder, final JSONObject data, final int position){
        TextView item_name = holder.getView(R.id.item_name);
        TextView item_time = holder.getView(R.id.item_time);
        item_name.setText(data.getString("name"));
        item_name.setTextColor(this.getResources().getColor(R.color.text_red));
        item_time.setVisibility(View.GONE);

    }

    private void removePlanItem(int position){
        planList.remove(position);
    }

    /**
     * An entry with no guid whose name equals the placeholder's name is drawn like a rest row,
     * without a time or delete button. Every other entry gets the normal colour, and a delete
     * button only while canModify is true.
     */
    private void bindSfaItem(ViewHolder holder, final JSONObject data,final int position){
        TextView item_name = holder.getView(R.id.item_name);
        TextView item_time = holder.getView(R.id.item_time);
        TextView item_status = holder.getView(R.id.item_status);
        TextView item_btn = holder.getView(R.id.item_btn);

        final String guid = data.getString("guid");
        final String name = data.getString("name");
        final String time = data.getString("time");
        final String visit_type = data.getString("visit_type");
        item_name.setText(name);
        item_time.setText(time);

        if(TextUtils.isEmpty(guid) && "休息".equals(name)){
            item_name.setTextColor(this.getResources().getColor(R.color.text_red));
            item_time.setVisibility(View.GONE);
            item_btn.setVisibility(View.GONE);
        }else{
            item_name.setTextColor(this.getResources().getColor(R.color.text_common_large));
            item_time.setVisibility(View.VISIBLE);
            if(this.canModify){
                item_btn.setVisibility(View.VISIBLE);
                item_btn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Uses the index captured at bind time. After a removal
                        // notifyDataSetChanged rebinds every row, which refreshes each captured
                        // index.
                        removeItemAt(position);
                        resetStatus();
                    }
                });
            }else{
                item_btn.setVisibility(View.GONE);
            }
        }
        // canModify is reread at click time, so setCanModify(false) also blocks rows bound
        // earlier. Both launches use request code 1000; store entries pass sale_time and flag 0,
        // other entries go through launchForContact with flag 1.
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(canModify){
                    String week = YumDayPlanView.this.getWeek() + " " + YumDayPlanView.this.getDate();
                    if("SFA_STORE".equals(visit_type)){
                        String sale_time = data.getString("sale_time");
                        YumPlanSelectTimeSegActivity.launchForStore((Activity) context, week, guid, name, sale_time,  0, time, mainPosition, position, 1000);
                    }else{
                        YumPlanSelectTimeSegActivity.launchForContact((Activity) context, week, guid, name, 1, time, mainPosition, position, 1000);
                    }
                }
            }
        });
    }

    /**
     * Recruit, promotion and meeting rows show name and time in blue, with a delete button only
     * while canModify is true.
     */
    private void bindRecruitItem(ViewHolder holder, final JSONObject data, final int position){
        TextView item_name = holder.getView(R.id.item_name);
        TextView item_time = holder.getView(R.id.item_time);
        TextView item_btn = holder.getView(R.id.item_btn);

        final String name = data.getString("name");
        item_name.setText(name);
        item_name.setTextColor(this.getResources().getColor(R.color.text_blue));
        String time = data.getString("time");
        item_time.setText(time);
        if(canModify){
            item_btn.setVisibility(View.VISIBLE);
            item_btn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    removeItemAt(position);
                    resetStatus();
                }
            });
        }else{
            item_btn.setVisibility(View.GONE);
        }

        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(canModify){
                    String visit_type = data.getString("visit_type");
                    // The intent is built by hand with an empty guid and EXTRA_TYPE 2. The request
                    // code follows the type: 1001 for recruit, 1002 for promotions, 1003 for
                    // meeting, matching onSelectResult. The context is cast to
                    // YumPlanSelectWeekActivity, so the host must be that activity. Any other
                    // visit_type launches nothing.
                    Intent it = new Intent(view.getContext(), YumPlanSelectTimeSegActivity.class);
                    it.putExtra("week", YumDayPlanView.this.getWeek() + " " + YumDayPlanView.this.getDate());
                    it.putExtra("guid", "");
                    it.putExtra("mainPosition", YumDayPlanView.this.getMainPosition());
                    it.putExtra("position", position);
                    it.putExtra("time", data.getString("time"));
                    it.putExtra("EXTRA_TYPE", 2);
                    if ("RECRUIT".endsWith(visit_type)) {
                        it.putExtra("name", "招聘");
                        YumPlanSelectWeekActivity yumPlanSelectWeekActivity = (YumPlanSelectWeekActivity) view.getContext();
                        yumPlanSelectWeekActivity.startActivityForResult(it, 1001);
                    } else if ("PROMOTIONS".endsWith(visit_type)) {
                        it.putExtra("name", "促销");
                        YumPlanSelectWeekActivity yumPlanSelectWeekActivity = (YumPlanSelectWeekActivity) view.getContext();
                        yumPlanSelectWeekActivity.startActivityForResult(it, 1002);
                    } else if ("MEETING".endsWith(visit_type)) {
                        it.putExtra("name", "会议");
                        YumPlanSelectWeekActivity yumPlanSelectWeekActivity = (YumPlanSelectWeekActivity) view.getContext();
                        yumPlanSelectWeekActivity.startActivityForResult(it, 1003);
                    }
                }
            }
        });
    }

    /**
     * Keyed by guid, so entries without one share the null key and only the last of them survives;
     * for example, two guid-less entries leave one map entry.
     */
    public Map<String, JSONObject> getAllDataMap(){
        Map<String, JSONObject> dataMap = new HashMap<String, JSONObject>();
        for(JSONObject data: this.planList){
            dataMap.put(data.getString("guid"), data);
        }
        return dataMap;
    }

    /**
     * Reads the label text, so it is meaningful only after setPlanData or setShowDataByDb has set
     * it.
     */
    public String getDate(){
        return this.dateView.getText().toString();
    }

    public int getMainPosition(){
        return this.mainPosition;
    }

    /**
     * Returns the live list the adapter shows, placeholder included.
     */
    public List<JSONObject> getSelectedDataList(){
        return this.planList;
    }

    /**
     * Same as getAllDataMap but skips entries whose guid is null or empty.
     */
    public Map<String, JSONObject> getSelectedDataMap(){
        Map<String, JSONObject> dataMap = new HashMap<String, JSONObject>();
        for(JSONObject data: this.planList){
            String guid = data.getString("guid");
            if(!TextUtils.isEmpty(guid)){
                dataMap.put(data.getString("guid"), data);
            }
        }
        return dataMap;
    }

    public String getStatus(){
        return this.status;
    }

    public String getWeek(){
        return this.weekView.getText().toString();
    }

    private void loadFromDb(){
        String date = this.getDate();
        // Queries the row whose date equals the shown date and parses its "data" column as a JSON
        // array, appending each element to planList.
        Map<String, String> dataMap = DatabaseUtil.queryMap("select * from yum_week_plan_info where date = ?", new String[]{date});
        if(dataMap != null){
            String jsonStr = dataMap.get("data");
            if(!TextUtils.isEmpty(jsonStr)){
                JSONArray itemArray = JSON.parseArray(jsonStr);
                if(itemArray != null && itemArray.size() > 0){
                    for(int i = 0; i < itemArray.size(); i++){
                        JSONObject dataObj = itemArray.getJSONObject(i);
                        this.planList.add(dataObj);
                    }
                }
            }
        }
        // With no entries the placeholder is added and no status is shown; otherwise the status
        // comes from the first entry.
        if(planList.size() == 0){
            planList.add(restItem);
        }else{
            this.updateStatusView();
        }
        adapter = new MultiAdapter(this.context, this.planList);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Handles a result from the time-segment screen; storeFlag chooses between store and employee
     * visits for request code 1000.
     */
    public void onSelectResult(int requestCode, int resultCode, Intent data, int storeFlag) {
        if(data != null){
            // A day holding only the placeholder is cleared first, so the new entry takes its
            // place instead of sitting beside it.
            if(this.planList.size() == 1 && "REST_1".equals(planList.get(0).getString("visit_type"))){
                this.planList.clear();
            }
            // position 2 in a list of 4 replaces the third entry, while -1 (the default) or 4
            // appends. After the placeholder was cleared, position 0 finds an empty list and
            // appends.
            int position = data.getIntExtra("position", -1);
            JSONObject commonObj = new JSONObject();
            commonObj.put("guid", data.getStringExtra("guid"));
            commonObj.put("name", data.getStringExtra("name"));
            commonObj.put("time", data.getStringExtra("time"));
            commonObj.put("duration", data.getLongExtra("duration", 0));
            commonObj.put("sale_time", data.getStringExtra("sale_time"));
            // Request code to visit_type: 1000 gives SFA_STORE when storeFlag is 0 and
            // SFA_EMPLOYEE otherwise, 1002 gives PROMOTIONS, 1003 gives MEETING, and any other
            // code, 1001 included, gives RECRUIT.
            if(requestCode == 1000) {
                if(storeFlag==0) {
                    commonObj.put("visit_type", "SFA_STORE");
                } else {
                    commonObj.put("visit_type", "SFA_EMPLOYEE");
                }
            }else if(requestCode == 1002){
                commonObj.put("visit_type", "PROMOTIONS");
            }else if(requestCode == 1003){
                commonObj.put("visit_type", "MEETING");
            }else{
                commonObj.put("visit_type", "RECRUIT");
            }
            if(position >= 0 && position < this.planList.size()){
                this.planList.remove(position);
                this.planList.add(position, commonObj);
            }else{
                this.planList.add(commonObj);
            }
            // Needs the adapter created by setPlanData or loadFromDb.
            adapter.notifyDataSetChanged();
            this.resetStatus();
        }
    }

    /**
     * Hides the status and reason lines and stamps every entry, including the shared placeholder
     * when present, with the unreviewed status.
     */
    private void resetStatus(){
        this.statusView.setVisibility(View.INVISIBLE);
        this.reasonView.setVisibility(View.GONE);
        for(JSONObject data: this.planList){
            data.put("status", "未审核");
        }
        this.setStatus("未审核");
    }

    /**
     * The last entry is never removed, only replaced by the placeholder, so the list never becomes
     * empty; deleting the only visit leaves a single rest row.
     */
    private void removeItemAt(int position){
        if(!this.canModify){
            return;
        }
        if(planList.size() == 1){
            planList.set(0, restItem);
            adapter.notifyItemChanged(position);
        }else{
            this.removePlanItem(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also updates the add button immediately; already bound rows keep their delete buttons until
     * they are rebound.
     */
    public void setCanModify(boolean canModify){
        this.canModify = canModify;
        this.updateAddButton();
    }

    public void setMainPosition(int mainPosition) {
        this.mainPosition = mainPosition;
    }

    private void setStatus(String status){
        this.status = status;
    }

    public void setOnAddClickListener(OnAddClickListener listener){
        this.listener = listener;
    }

    /**
     * The date must be set first because loadFromDb queries by getDate().
     */
    public void setShowDataByDb(String date){
        this.dateView.setText(date);
        loadFromDb();
    }

    public void setShowComplete(boolean showComplete){
    }

    public void setWeek(String week){
        this.weekView.setText(week);
    }

    /**
     * Copies the incoming list, so adds and removes here do not change the caller's list; the
     * entry objects are shared. The status line is not updated here.
     */
    public void setPlanData(String date, List<JSONObject> dayPlanList){
        this.dateView.setText(date);
        if(dayPlanList == null){
            this.planList = new ArrayList<JSONObject>();
        }else{
            this.planList = new ArrayList<JSONObject>(dayPlanList);
        }
        if(this.planList.isEmpty()){
            this.planList.add(restItem);
        }
        adapter = new MultiAdapter(this.context, this.planList);
        this.recyclerView.setAdapter(adapter);
    }
    private void initView(){
        // Inflates into this view; swiping and the swipe menu are turned off, and nested scrolling
        // is disabled.
        LayoutInflater.from(context).inflate(R.layout.yum_ui_day_plan_layout, this);
        weekView = findViewById(R.id.tv_week);
        dateView = findViewById(R.id.tv_date);
        statusView = findViewById(R.id.tv_status);
        reasonView = findViewById(R.id.tv_reason);
        addButton = findViewById(R.id.btn_add);
        recyclerView = findViewById(R.id.swipeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setSwipeItemMenuEnabled(false);

        // Only forwards the click to the listener; new entries arrive later through
        // onSelectResult.
        addButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(!canModify){
                    return;
                }
                if(listener != null){
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Disabling hides the button and turns off item swiping; enabling only shows the button again.
     */
    private void updateAddButton(){
        if(this.canModify){
            addButton.setVisibility(View.VISIBLE);
        }else{
            addButton.setVisibility(View.GONE);
            this.recyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * Status and reason come from the first entry only. The approved value is shown in blue and
     * the rejected value in red, anything else in black; the reason line appears only for rejected
     * entries that carry a reason.
     */
    private void updateStatusView(){
        JSONObject data = planList.get(0);
        String status = data.getString("status");
        String reason = data.getString("reason");
        setStatus(status);
        this.statusView.setText(TextUtils.isEmpty(status)?"":status);
        this.statusView.setVisibility(VISIBLE);
        if("通过".equals(status)){
            this.statusView.setTextColor(this.getResources().getColor(R.color.text_blue));
        }else if("拒绝".equals(status)){
            this.statusView.setTextColor(this.getResources().getColor(R.color.text_red));
        }else{
            this.statusView.setTextColor(this.getResources().getColor(R.color.text_black));
        }
        if("拒绝".equals(status) && !TextUtils.isEmpty(reason)){
            this.reasonView.setText("拒绝原因：" + reason);
            this.reasonView.setVisibility(VISIBLE);
        }else{
            this.reasonView.setVisibility(GONE);
        }
    }

    /**
     * Three delegates share one layout and are chosen by visit_type: REST_1 goes to the rest
     * binder, SFA_STORE and SFA_EMPLOYEE to the SFA binder, and RECRUIT, PROMOTIONS and MEETING to
     * the recruit binder.
     */
    private class MultiAdapter extends MultiItemTypeAdapter<JSONObject>{

        private MultiAdapter(Context context, List<JSONObject> datas) {
            super(context, datas);

            addItemViewDelegate(new ItemViewDelegate<JSONObject>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.yum_recycle_item_day_plan;
                }

                @Override
                public boolean isForViewType(JSONObject data, int position) {
                    String visit_type = data.getString("visit_type");
                    return "REST_1".equals(visit_type);
                }

                @Override
                public void convert(ViewHolder holder, JSONObject data, int position) {
                    bindRestItem(holder, data, position);
                }
            });

            addItemViewDelegate(new ItemViewDelegate<JSONObject>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.yum_recycle_item_day_plan;
                }

                @Override
                public boolean isForViewType(JSONObject data, int position) {
                    String visit_type = data.getString("visit_type");
                    return "SFA_STORE".equals(visit_type) || "SFA_EMPLOYEE".equals(visit_type);
                }

                @Override
                public void convert(ViewHolder holder, JSONObject data, int position) {
                    bindSfaItem(holder, data, position);
                }
            });

            addItemViewDelegate(new ItemViewDelegate<JSONObject>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.yum_recycle_item_day_plan;
                }

                @Override
                public boolean isForViewType(JSONObject data, int position) {
                    String visit_type = data.getString("visit_type");
                    return "RECRUIT".equals(visit_type) || "PROMOTIONS".equals(visit_type) || "MEETING".equals(visit_type);
                }

                @Override
                public void convert(ViewHolder holder, JSONObject data, int position) {
                    bindRecruitItem(holder, data, position);
                }
            });
        }
    }


    /**
     * Fired by the add button, only while canModify is true.
     */
    public interface OnAddClickListener{

        public void onClick();

    }



}
