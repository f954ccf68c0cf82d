/*
 * Shows a searchable list of the direct subordinates passed in the "subordinatelist" extra and
 * returns the one the user taps. onCreate wires up the back button, the search box and the
 * RecyclerView. The search listener always filters the full subordinates field, not the previous
 * result, so narrowing and widening a query both work. Tapping an item puts it in the "direct"
 * extra, sets RESULT_OK and finishes.
 */
package com.lorsavio.yum.activity.attendance.scheduling;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.SwSearchLayoutView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.AttendanceSelectPersonItemAdapter;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSelectPersonActivity extends BaseActivity {
    private RecyclerView listView;
    private List<DirectSubordinateResponse> subordinates;
    private AttendanceSelectPersonItemAdapter adapter;
    private SwSearchLayoutView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_select_person);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView = findViewById(com.lorsavio.lib.core.R.id.searchView);
        searchView.setHint("\u8bf7\u8f93\u5165\u4eba\u5458\u540d\u79f0");
        searchView.setOnSearchListener(new SwSearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String condition) {
                // A new list is built for each search. A name matches when it contains the
                // condition as a substring, so an empty condition matches every entry. If no list
                // was passed in, the adapter gets an empty list.
                List<DirectSubordinateResponse> list = new ArrayList<>();
                if(subordinates != null) {
                    for(DirectSubordinateResponse p : subordinates) {
                        if(p.getName().contains(condition)) {
                            list.add(p);
                        }
                    }
                }

                adapter.setData(list);
                adapter.notifyDataSetChanged();

            }
        });

        // Null when the caller gave no extra. The search listener above only reads this field and
        // adapter when it fires, so both can be assigned after it is registered.
        subordinates = (List<DirectSubordinateResponse>)getIntent().getSerializableExtra("subordinatelist");


        listView = findViewById(R.id.people_listview);
        WatermarkUtil.applyPlainWatermark(this,listView,Color.WHITE);

        adapter = new AttendanceSelectPersonItemAdapter(this);
        adapter.setData(subordinates);
        adapter.setOnItemClickListener(new AttendanceSelectPersonItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(final int position, final DirectSubordinateResponse data) {
                Intent intent = new Intent();
                intent.putExtra("direct",data);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is applied only while the inherited enabled flag is true. Clearing
        // the flag makes later resumes skip the call.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }

    }
}
