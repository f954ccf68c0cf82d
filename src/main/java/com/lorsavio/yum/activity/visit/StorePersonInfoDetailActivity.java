/*
 * Shows the key store staff information passed in by the caller as a vertical list, with the
 * number of people in the title. Both lists arrive as Serializable intent extras and go unchanged
 * to VisitStorePersonInfoAdapter, and nothing is loaded over the network.
 */
package com.lorsavio.yum.activity.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.VisitStorePersonInfoAdapter;
import com.lorsavio.yum.bean.visit.RuleDetail;

import java.util.List;

public class StorePersonInfoDetailActivity extends BaseActivity {

    private VisitStorePersonInfoAdapter adapter;

    /**
     * Rows from the "personinfo" extra, one inner RuleDetail list per person; its size is the head
     * count in the title.
     */
    private List<List<RuleDetail>> personInfoList;

    /**
     * RuleDetail list from the "personcol" extra, passed to the adapter together with the rows.
     */
    private List<RuleDetail> personColList;

    private TextView titleView;

    private RecyclerView personListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_person_info_detail);
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.title);
        personListView = findViewById(R.id.person_lv);

        // These are unchecked casts, so the extras must hold these list types. A missing extra
        // yields null, which the count treats as zero people and which reaches the adapter as
        // null.
        personInfoList = (List<List<RuleDetail>>) getIntent().getSerializableExtra("personinfo");
        personColList = (List<RuleDetail>) getIntent().getSerializableExtra("personcol");
        int size = 0;
        if (personInfoList != null) {
            size = personInfoList.size();
        }
        // For example, three rows give a title ending in "（3人）".
        titleView.setText("信息收集 - 门店关键信息（" + size + "人）");
        adapter = new VisitStorePersonInfoAdapter(this, personInfoList, personColList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        personListView.setLayoutManager(manager);
        personListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited enabled flag lets the white status bar color apply once, after which the
        // flag is cleared.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
