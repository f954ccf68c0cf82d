/*
 * Searches a list of application menu items passed in by the launching intent and opens the
 * matching application flow when a result is tapped. Typing filters the items by name substring
 * into searchResults, which backs the list adapter; tapping a result passes its name and position
 * to handleMenuClick. Known names map to fixed screens or start-approval forms, while other names
 * open a sub-menu screen for each child whose action is in the codes set, or show a toast when
 * there are no children.
 */
package com.lorsavio.workflow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.action.ApproveAction;
import com.lorsavio.workflow.adapter.ApplyMenuSearchItemAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 申请搜索页
 */
public class ApplySearchActivity extends BaseActivity {

    /**
     * Full item list from the "list" extra; only the search filter reads it.
     */
    private List<MenuItem> menuItems;
    // 搜索结果
    private List<MenuItem> searchResults=new ArrayList<>();
    private ImageButton backButton;
    private ImageView cleanButton;
    private RecyclerView listView;
    private EditText searchEdit;
    private ApplyMenuSearchItemAdapter adapter;
    /**
     * Action codes from the "codes" extra, replacing this initial empty set in onCreate; the
     * default case opens only children whose action is in this set.
     */
    private Set<String> codes = new HashSet<>();
    private String keyword="";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_search);
        // 水印
        listView = findViewById(R.id.list_view);
        WatermarkUtil.applyPlainWatermark(ApplySearchActivity.this,listView,0);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ApplySearchActivity.this.finish();
            }
        });

        cleanButton = findViewById(R.id.clean_btn);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text also fires the watcher below, which hides this button; the
                // list is cleared and refreshed here as well.
                searchEdit.setText("");
                searchResults.clear();
                adapter.notifyDataSetChanged();
            }
        });

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override public void afterTextChanged(Editable s) {
                // Results are rebuilt from scratch on each edit, and the list is only changed in
                // place because the adapter was built on this same instance.
                searchResults.clear();
                // Trimmed, so whitespace-only input counts as empty and hides the clean button.
                keyword = searchEdit.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    adapter.notifyDataSetChanged();
                    cleanButton.setVisibility(View.GONE);
                    return;
                }
                cleanButton.setVisibility(View.VISIBLE);
                // Matching is a plain substring test that keeps menu order; for example keyword 外出
                // matches an item named 外出申请 but not 请假申请.
                for(int i=0;i<menuItems.size();i++){
                    if(menuItems.get(i).getName().contains(keyword))
                        searchResults.add(menuItems.get(i));
                }
                adapter.setKeyword(keyword);
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new ApplyMenuSearchItemAdapter(this,searchResults);
        adapter.setItemClickListener(new ApplyMenuSearchItemAdapter.OnAdapterItemClickListener() {
            @Override public void onClick(int position, int action) {
                // position indexes searchResults, the same list the adapter displays, so the name
                // is read from it before any further edit changes the list.
                String name = searchResults.get(position).getName();
                handleMenuClick(name, position);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        // Both are unchecked casts of serializable extras; the watcher first reads menuItems when
        // the text changes.
        menuItems = (List<MenuItem>) getIntent().getSerializableExtra("list");
        codes = (Set<String>) getIntent().getSerializableExtra("codes");
    }

    /**
     * Extra form data for the 赠品申请 form: the current user name as applicant and the stored
     * yum_accounting_center value, or an empty string when none is stored, as performance_center.
     */
    private JSONObject buildApplyParams(){
        JSONObject params = new JSONObject();
        params.put("applicant",  BaseApplication.getUserName());
        params.put("performance_center",  DbEditor.INSTANCE.getString("yum_accounting_center",""));
        return params;
    }


    protected void handleMenuClick(String itemName,int position) {
        // Guards the switch, since switching on a null String throws NullPointerException.
        if(itemName == null) return;
        switch (itemName) {
            case "通用申请":
                ApproveAction.gotoActionApproveStart(ApplySearchActivity.this);
                break;
            case "外出申请":
                // Implicit intent by action name; the system resolves which activity handles it.
                startActivity(new Intent("attendance_out_work_apply"));
                break;
            case "请假申请":
                // Each form category launches the start-approval screen with its display title,
                // the same fixed arguments and its own form identifier string; only 赠品申请 also
                // passes extra parameters.
                ApproveStartActivity.start(ApplySearchActivity.this, "请假申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD41D1EE050840A06394BC5", null);
                break;
            case "开分销申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "开分销申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD51D1EE050840A06394BC5", null);
                break;
            case "闭分销申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "闭分销申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD61D1EE050840A06394BC5", null);
                break;
            case "人事管理申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "人事管理申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD71D1EE050840A06394BC5", null);
                break;
            case "货转演示机申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "货转演示机申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD81D1EE050840A06394BC5", null);
                break;
            case "区域门店演示机申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "区域门店演示机申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CD91D1EE050840A06394BC5", null);
                break;
            case "政策申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "政策申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CDA1D1EE050840A06394BC5", null);
                break;
            case "客户交接盘点表":
                ApproveStartActivity.start(ApplySearchActivity.this, "客户交接盘点表", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"90C3D5D00CDB1D1EE050840A06394BC5", null);
                break;
            case "广告制作申请单":
                String basePath="";
                // The web page base path depends on whether the app is configured for the test
                // server.
                if(ConfigUtil.isTestServer()) //测试环境
                    basePath="http://192.168.20.163:8095/a/oa";
                else
                    basePath="http://portal.example/a/oa";
                NaviWebViewActivity.startWebPage(ApplySearchActivity.this, basePath,"广告制作申请单",false,true,false);
                break;
            case "赠品申请":
                JSONObject params = buildApplyParams();
                ApproveStartActivity.start(ApplySearchActivity.this, "赠品申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"3cc2e4dfcd94423f9fde4de94493a8c7", params);
                break;
            case "放款申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "放款申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"aa7266cd3a594a1bbe1bae6691b85de9", null);
                break;
            case "促销活动申请":
                // Shows the 暂未开放 toast instead of opening anything.
                CommonTools.showToast(this,"暂未开放");
                break;
            case "特殊提成奖励申请":
                ApproveStartActivity.start(ApplySearchActivity.this, "特殊提成、奖励申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"18ee7193311b4b2dbc3485f7b53078b2", null);
                break;
            case "淘汰机提成":
                ApproveStartActivity.start(ApplySearchActivity.this, "淘汰机提成", null, 0, UserSelectActivity.SelectType.ALL, 5, null,"c2e99da5306f450893536224c8d3141d", null);
                break;
            default:
                // Unlisted names: with children present, one sub-menu screen is started per child
                // whose action is in codes, passing its name as EXTRA_TITLE and the item as
                // MENU_DATA, and if none match nothing opens. Items without children show the 暂未开放
                // toast.
                if(searchResults.get(position).getChildren()!= null) {
                    List<MenuItem> subItems = searchResults.get(position).getChildren();
                    for(MenuItem item:subItems){
                        if(codes.contains(item.getAction())){
                            final Intent intent = new Intent(this, YumApproveManagerSubMenuActivity.class);
                            intent.putExtra("EXTRA_TITLE",item.getName());
                            intent.putExtra("MENU_DATA",item);
                            ApplySearchActivity.this.startActivity(intent);
                        }
                    }
                }else
                    CommonTools.showToast(this,"暂未开放");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enabled gates a one-time switch to the white status bar color; clearing it makes later
        // resumes skip the call.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this,com.lorsavio.base.R.color.bar_white);
            enabled = false;
        }
    }

}
