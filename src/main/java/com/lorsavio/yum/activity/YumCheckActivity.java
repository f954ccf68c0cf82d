/*
 * Shows visit content waiting to be checked for one calendar day, filters it by visitor name, and
 * submits the shown items as checked. The selected year, month and day start as today, are changed
 * by calendar taps and are read by loadCheckList to build a yyyy-MM-dd request date. A successful
 * load stores the server list in reviewList. refreshList then rebuilds filteredList in place from
 * reviewList and the search keyword. The adapter keeps that same filteredList object, so a notify
 * after the rebuild redraws the rows. The list reloads on each onResume and after a successful
 * submit.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.CheckConfirmAdapter;
import com.lorsavio.yum.bean.review.ReViewBean;
import com.lorsavio.yum.bean.review.RewReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YumCheckActivity extends BaseActivity implements View.OnClickListener {
    private CheckConfirmAdapter adapter;
    private TextView confirmText;
    private CalendarView calendarView;
    private View noDataView;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private RecyclerView recyclerView;
    private View bottomLayout;

    private EditText searchEdit;
    private ImageView cleanBtn;
    private String keyword;

    /**
     * Created once and never reassigned, because the adapter holds this exact list; it is only
     * cleared and refilled.
     */
    private List<ReViewBean> filteredList=new ArrayList<>();
    /**
     * Stays null until the first successful load; refreshList treats null as no data.
     */
    private List<ReViewBean> reviewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yum_check);

        initViews();
        final Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so +1 gives the 1-based month used in the request date;
        // for example, March reads as 2 and is stored as 3.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar color is set only on the first resume.
        if (isFirstonResume) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            isFirstonResume = false;
        }
        // Reloads on every resume, so returning from the detail screen brings in fresh server
        // data.
        loadCheckList();
    }

    private void initViews() {

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        calendarView = findViewById(R.id.calendarView);
        calendarView.setOnClickListener(this);

        confirmText = findViewById(R.id.confirm_text);
        noDataView = findViewById(R.id.no_dataview);
        // Taps on the confirm text go to onClick, which calls submitCheck.
        confirmText.setOnClickListener(this);
        recyclerView = findViewById(R.id.ryl_view);
        bottomLayout = findViewById(R.id.bottom_layout);

        cleanBtn = findViewById(R.id.clean_btn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and shows the
                // unfiltered list again.
                searchEdit.setText("");
            }
        });

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听搜索框文字
                keyword = searchEdit.getText().toString().trim();
                // The keyword is trimmed, so input made only of spaces counts as empty and
                // disables filtering.
                if (TextUtils.isEmpty(keyword)) {
                    cleanBtn.setVisibility(View.GONE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                // Filtering runs locally on the last loaded list; typing sends no request.
                refreshList();
            }
        });

        // Today's date comes from ClockUtil, and the calendar opens scrolled to it.
        final long currentTime = ClockUtil.getCurrentTime();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendarView.scrollToCalendar(year, month, day);
        calendarView.setMonthViewScrollable(false);
        calendarView.setWeekViewScrollable(false);
        calendarView.setYearViewScrollable(false);
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Today is formatted from the device clock in the same yyyy-MM-dd shape as the
                // padded date below, so the two strings can be compared directly.
                String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                selectedYear = calendar.getYear();
                // The picker's month is taken as it is, with no +1, unlike the java.util.Calendar
                // value set in onCreate.
                selectedMonth = calendar.getMonth();
                selectedDay = calendar.getDay();
                String tempMonth = "" + selectedMonth;
                String tempDay = "" + selectedDay;
                // Zero-padding yields two digits each; for example, month 3 and day 7 become "03"
                // and "07".
                if (selectedMonth < 10) {
                    tempMonth = "0" + selectedMonth;
                }
                if (selectedDay < 10) {
                    tempDay = "0" + selectedDay;
                }
                String date = selectedYear + "-" + tempMonth + "-" + tempDay;
                // The bottom bar with the confirm action appears only when the chosen day is
                // today, so checks can be submitted only for today's list.
                if (TextUtils.equals(dateFormat, date)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                loadCheckList();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CheckConfirmAdapter(filteredList, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CheckConfirmAdapter.onItemClick() {
            @Override
            public void onClick(ReViewBean item) {
                Intent intent = new Intent(YumCheckActivity.this, YumCheckDetailActivity.class);
                // The bean travels as an Intent extra, so ReViewBean must be Serializable or
                // Parcelable.
                intent.putExtra("detail_item", item);
                startActivity(intent);
            }
        });

    }

    /**
     * 拜访内容核审
     */
    private void loadCheckList() {

        JSONObject objJsonObject = new JSONObject();
        try {
            // Built the same way as in onCalendarSelect, so a request for month 3 day 7 uses "03"
            // and "07".
            String tempMonth = "" + selectedMonth;
            String tempDay = "" + selectedDay;
            if (selectedMonth < 10) {
                tempMonth = "0" + selectedMonth;
            }
            if (selectedDay < 10) {
                tempDay = "0" + selectedDay;
            }
            String date = selectedYear + "-" + tempMonth + "-" + tempDay;

            // 封装请求体
            RewReq rewReq = new RewReq();
            rewReq.setDate(date);
            // The line after this one replaces objJsonObject with the fastjson serialization of
            // rewReq, so the body's keys come from RewReq's properties.
            objJsonObject.put("date", rewReq.getDate());

            // 转换为 JSONObject
            objJsonObject = JSON.parseObject(JSON.toJSONString(rewReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parse = new NetResultParser(this);
        parse.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // This callback only logs the response; the list is filled by the callback
                // registered next.
                Log.d("queryDirectSubordinate2", s);
            }
        });

        parse.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // The response is parsed as a JSON array of ReViewBean; it replaces the old
                // result, then the current keyword is applied again.
                reviewList = JSON.parseArray(s, ReViewBean.class);
                refreshList();
            }
        });
        parse.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errType, String errMsg) {
                // Shows the error message, or the error type when the message is null.
                Toast.makeText(YumCheckActivity.this, (errMsg != null ? errMsg : errType), Toast.LENGTH_SHORT).show();
            }
        });
        parse.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The base URL comes from preferences with an empty default, and each request appends its
        // own path to it.
        String url = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url,"/jsbs-vmsg/sfa-visit/content/check/list", objJsonObject, parse,true);
    }


    private void refreshList() {
        // The list is cleared in place, not replaced, so the adapter keeps seeing the same object.
        filteredList.clear();

        if (reviewList != null) {
            if (!TextUtils.isEmpty(keyword)) {
                for (ReViewBean u : reviewList) {
                    // The match is a case-sensitive substring test; for example, the keyword "王"
                    // keeps every visitor name that contains it.
                    if (u.getVisitorUserName().contains(keyword)) {
                       filteredList.add(u);
                    }
                }
            } else {
                filteredList.addAll(reviewList);
            }
        }
        //有数据时不要展示空白页面
        if (filteredList.size() > 0) {
            // The empty view is shown only when the filtered result has no rows.
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.confirm_text:
                submitCheck();
                break;
        }

    }

    /**
     * 提交拜访核审
     */
    private void submitCheck() {

        // With nothing shown, including when a keyword matches no row, no request is sent.
        if(filteredList == null || filteredList.size() == 0) {
            Toast.makeText(this,"目前没有需要检核的拜访内容",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the currently filtered rows are submitted; for example, if 5 rows are loaded and
        // the keyword matches 2, just those 2 ids are sent.
        List<Integer> idList = new ArrayList<>();
        for (ReViewBean reViewBean : filteredList) {
            idList.add(reViewBean.getId());
        }
        JSONObject objJsonObject = new JSONObject();
        try {
            objJsonObject.put("ids",idList);
            // The body is rebuilt by a round trip through a JSON string, giving an object shaped
            // like {"ids":[...]}.
            objJsonObject = JSON.parseObject(JSON.toJSONString(objJsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parse = new NetResultParser(this);
        parse.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
            }
        });
        parse.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                Toast.makeText(YumCheckActivity.this,"核检成功",Toast.LENGTH_SHORT).show();
                // Reloads the chosen day after success so the list reflects the server's state
                // after the check.
                loadCheckList();
            }
        });
        parse.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errType, String errMsg) {
                Toast.makeText(YumCheckActivity.this, (errMsg != null ? errMsg : errType), Toast.LENGTH_SHORT).show();            }
        });
        parse.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        String url = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url", "");
        // Uses the same base URL as loading, with the submit path instead of the list path.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url,"/jsbs-vmsg/sfa-visit/content/check", objJsonObject, parse,true);
    }
}
