/*
 * Shows one month's leave records as a list: the month arrives in the "selectYearMonth" intent
 * extra, and each onResume sends a request for abnormal attendance of the leave type for that
 * month. The reply body is parsed as an array of AttendanceDetailItemResp and copied into the
 * items list that onCreate handed to the adapter, and the adapter is then told to redraw. On
 * failure a toast shows the server message, or the raw string when the message is null.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.LeavePersonDetailsAdapter;
import com.lorsavio.yum.bean.attendance.AttendanceDetailItemResp;
import com.lorsavio.yum.bean.attendance.AttendanceDetailReq;

import java.util.ArrayList;
import java.util.List;

public class LeavePersonDetailsActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LeavePersonDetailsAdapter adapter;
    /**
     * Overwritten in onCreate by the intent extra, so it becomes null when the extra is absent,
     * and it is sent unchanged as the request date.
     */
    private String yearMonth = "";
    /**
     * Neither paging field is changed anywhere here, so every request asks for page 1 and gets at
     * most 20 records.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * The same list object is given to the adapter in onCreate, so it is refilled in place rather
     * than replaced.
     */
    private List<AttendanceDetailItemResp> items = new ArrayList<>();

    private void fetchAttendanceDetails() {
        JSONObject req = new JSONObject();
        try {
            AttendanceDetailReq detailReq = new AttendanceDetailReq();
            detailReq.setDate(yearMonth);
            detailReq.setPageNum(pageNum);
            detailReq.setPageSize(pageSize);
            detailReq.setIsNormal(2);//异常
            detailReq.setType(4);//请假
            // The request bean goes through a JSON string to become a JSONObject; if that throws,
            // req stays the empty object created above and the request is still sent.
            req = JSON.parseObject(JSON.toJSONString(detailReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                Log.d("doWhenSucc 2",s);
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                Log.d("doWhenSucc",s);
                // Cleared before adding, so refetching on each resume replaces the rows instead of
                // appending duplicates.
                items.clear();
                List<AttendanceDetailItemResp> itemResps = JSON.parseArray(s, AttendanceDetailItemResp.class);
                if (itemResps != null && itemResps.size() > 0) {
                    items.addAll(itemResps);
                }
                // Runs even when the parsed array is null or empty, so an empty reply leaves an
                // empty list on screen rather than the previous rows.
                adapter.notifyDataSetChanged();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String s, String msg) {
                Toast.makeText(LeavePersonDetailsActivity.this, msg != null ? msg : s, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The server base URL is read from preferences under this key and defaults to an empty
        // string when it is unset.
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/attendance/app/attendanceDetail", req, parser, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_person_details);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeavePersonDetailsActivity.this.finish();
            }
        });
        // Must run before onResume triggers the first fetch, because fetchAttendanceDetails reads
        // yearMonth.
        yearMonth = getIntent().getStringExtra("selectYearMonth");
        backButton = findViewById(R.id.backBtn);
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.leave_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeavePersonDetailsAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is applied only while the inherited flag is true, and the flag is
        // then cleared, so later resumes skip it.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        fetchAttendanceDetails();
    }
}
