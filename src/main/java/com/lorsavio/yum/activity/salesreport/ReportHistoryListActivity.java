/*
 * Lists report records for a date range and an optional search text, fetched page by page from a
 * cloud endpoint and shown in a RecyclerView. Both the date panel's query button and the search
 * button reset paging to page 1, clear recordList and refetch, while scrolling to the bottom
 * fetches the next page and appends it. requestRecordList reads page, pageSize, the panel's dates
 * and the search text at call time, and its callbacks append rows to the list shared with the
 * adapter. isLoading, cleared in the completion callback, keeps a second page request from
 * starting during a scroll-triggered load.
 */
package com.lorsavio.yum.activity.salesreport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ReportHistoryItemAdapter;
import com.lorsavio.yum.bean.ReportRecordsItem;
import com.lorsavio.yum.bean.ReportRecordsReq;
import com.lorsavio.yum.bean.ReportRecordsResp;
import com.lorsavio.yum.bean.YumStoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportHistoryListActivity extends BaseActivity{
    private RecyclerView  recyclerView;
    private View          noDataLayout;

    private ReportHistoryItemAdapter adapter;

    /**
     * page is 1-based, and pageSize is sent as the request size, so each request asks for up to 20
     * rows.
     */
    private int page=1;
    private int pageSize=20;
    /**
     * Together these gate scroll-triggered loads: a new page is requested only when neither is
     * set.
     */
    private boolean noMoreData=false;
    private boolean isLoading=false;
    /**
     * Shared with the adapter by reference, so adding to or clearing it and then calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<ReportRecordsItem> recordList;
    private EditText searchEdit;
    private ImageButton clearBtn;
    private Button searchBtn;
    private DateTimeSelectionView dateTimeView;

    private YumStoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_history_list);

        // storeInfo comes from the "EXTRA_DATA" extra and is only passed on to the adapter here.
        storeInfo = (YumStoreInfo)getIntent().getSerializableExtra("EXTRA_DATA");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView=findViewById(R.id.list_view);
        noDataLayout=findViewById(R.id.nodate_layout);
        dateTimeView=findViewById(R.id.panel_timeview);
        searchEdit=findViewById(R.id.search_edit);
        searchBtn=findViewById(R.id.search_btn);
        clearBtn=findViewById(R.id.passwordClear);

        // The dates passed here are not used; requestRecordList reads the formatted start and end
        // dates from the panel itself.
        dateTimeView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String startDate, String endDate) {
                // Resetting page and clearing the list before the request makes the response
                // replace the old results rather than append to them.
                page=1;
                recordList.clear();
                adapter.notifyDataSetChanged();
                // 查询记录
                requestRecordList();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                recordList.clear();
                adapter.notifyDataSetChanged();
                // 查询记录
                requestRecordList();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the trimmed text is non-empty, so text of only
                // spaces keeps it hidden.
                if(TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    clearBtn.setVisibility(View.GONE);
                }else{
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        recordList=new ArrayList<>();

        adapter=new ReportHistoryItemAdapter(this, recordList,storeInfo);
        adapter.setItemClickListener(new ReportHistoryItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int pos, int groupPos) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires once scrolling stops with the last item visible. For example, with 20
                // loaded rows itemCount is 20, and a last visible position of 19 gives 19 >= 19,
                // so page becomes 2 and rows 21 to 40 are requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        >= recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (!isLoading&&!noMoreData) {
                        // isLoading is set before the request so that further idle events at the
                        // bottom do not fetch the same page again before the completion runnable
                        // clears it.
                        isLoading = true;
                        page+=1;
                        // 查询记录
                        requestRecordList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // The first page loads with the panel's initial dates and an empty search.
        requestRecordList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // StatusBarUtils.setStatusBarColor runs only while the inherited enabled flag is set. The
        // flag is then cleared, so later resumes skip it.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }

    /**
     * Builds the request from the current paging and filter state, so callers must set page before
     * calling. The response is handled through the parser's new success callback.
     */
    private void requestRecordList(){
        JSONObject json = new JSONObject();
        try {
            ReportRecordsReq reportRecordsReq = new ReportRecordsReq();
            reportRecordsReq.setSize(pageSize);
            reportRecordsReq.setPage(page);
            reportRecordsReq.setStartDate(dateTimeView.getFormatStartDate());
            reportRecordsReq.setEndDate(dateTimeView.getFormatEndDate());
            String queryStr = searchEdit.getText().toString().trim();
            // Empty or whitespace-only search text leaves queryStr unset rather than sending an
            // empty string.
            if(!TextUtils.isEmpty(queryStr)){
                reportRecordsReq.setQueryStr(queryStr);
            }

            // If serialising throws, json stays empty and the request is still sent.
            json = JSON.parseObject(JSON.toJSONString(reportRecordsReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("", result);
                if (result!=null) {
                    ReportRecordsResp reportRecordsResp = JSON.parseObject(result, ReportRecordsResp.class);
                    List<ReportRecordsItem> items = reportRecordsResp.getRows();
                    // The no-data view is shown only when page 1 comes back empty, so an empty
                    // later page keeps the existing rows visible. Rows are appended, so after a
                    // reset to page 1 they fill the cleared list.
                    if(page == 1 && (items ==null || items.size() ==0)){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                    if (items != null) {
                        recordList.addAll(items);
                    }
                    adapter.notifyDataSetChanged();
                } else {

                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String s, String errMsg) {
                // Shows errMsg, falling back to s when errMsg is null.
                Toast.makeText(ReportHistoryListActivity.this,errMsg!=null?errMsg:s, Toast.LENGTH_SHORT).show();
            }
        });

        // Clears isLoading after the request completes, so the next bottom scroll can load another
        // page.
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/report/app/imei/records", json, parser,true);
    }
}
