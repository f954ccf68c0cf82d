/*
 * Collects customers into a static list that outlives this screen; each customer is a JSON object
 * with cusName and cusDemand. onCreate creates the list when it is null, the add button appends an
 * entry and a tapped row removes one. Each change calls refresh to rebuild the display strings.
 * Other screens hand the list in, read it or reset it through the static accessors, and entries
 * stay until clearCustomerList runs.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访总结-客户信息：逐条添加客户（名称、需求），点击已添加的客户删除；
 * 客户列表静态缓存，由拜访总结提交页读取和清空
 */
public class YumVisitSummarySubCustomerActivity extends BaseActivity {

    /**
     * Shared by all instances and with other screens. The adapter holds only strings built from
     * it, so this list is the single store of the customer data.
     */
    private static List<JSONObject> customerList;

    public static List<JSONObject> getCustomerList() {
        return customerList;
    }

    public static void setCustomerList(List<JSONObject> list) {
        // Keeps the caller's list object itself, so later adds and removes on this screen change
        // that same list.
        customerList = list;
    }

    public static void clearCustomerList() {
        customerList = null;
    }

    /**
     * title为空时标题为“客户信息”；requestCode为空时不取结果
     */
    public static void gotoAction(Activity activity, String title, Integer requestCode) {
        Intent intent = new Intent(activity, YumVisitSummarySubCustomerActivity.class);
        intent.putExtra("EXTRA_TITLE", TextUtils.isEmpty(title) ? "客户信息" : title);
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * One display string per customer, in the same order as customerList, so a row's position is
     * also the index to remove.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_visitsummary_sub_customer);
        if (customerList == null) {
            customerList = new ArrayList<>();
        }
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        final EditText nameEdit = findViewById(R.id.nameEdit);
        final EditText demandEdit = findViewById(R.id.demandEdit);
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This works because names follows customerList index for index. A tap deletes
                // that customer at once, with no confirmation.
                customerList.remove(position);
                refresh();
            }
        });
        findViewById(R.id.addBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Only the name is required. An empty demand is stored as an empty string.
                if (name.isEmpty()) {
                    showWarning("请填写客户名称");
                    return;
                }
                JSONObject customer = new JSONObject();
                customer.put("cusName", name);
                customer.put("cusDemand", demandEdit.getText().toString().trim());
                customerList.add(customer);
                // Both inputs are cleared so the next customer starts blank.
                nameEdit.setText("");
                demandEdit.setText("");
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        names.clear();
        for (JSONObject customer : customerList) {
            String demand = customer.getString("cusDemand");
            // Example: name A with demand B is shown as A：B, and with no demand only A is shown.
            names.add(TextUtils.isEmpty(demand) ? customer.getString("cusName") : customer.getString("cusName") + "：" + demand);
        }
        adapter.notifyDataSetChanged();
    }
}
