/*
 * Shows a fixed three-entry menu in a list and starts a different screen for each entry. onCreate
 * hides the search bar, defaults the title, and binds the names through a CommonAdapter. A tapped
 * row's name goes to dispatchMenuAction, which switches on it. The sale-submit entry reuses the
 * common store list, handing it a click listener object that decides what a store tap does.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 销量上报菜单页
 * 显示：销量上报、已上报查询、串码查询（与销售数据子菜单的同名入口相同）
 */
public class YumSaleSubmitSubMenuActivity extends BaseActivity {

    /**
     * These names are both the row labels and the switch keys in dispatchMenuAction, so renaming
     * one requires changing the matching case. A name with no case falls to default and does
     * nothing.
     */
    private final List<String> menuNames = Arrays.asList("销量上报", "已上报查询", "串码查询");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchLayout = findViewById(R.id.panel_search);
        ListView listView = findViewById(R.id.panel_listview);
        listView.setEmptyView(findViewById(R.id.panel_emptyview));
        // Only a null title is replaced; an empty title is shown as is.
        if (title == null) {
            title = "销量上报";
        }
        topBar.setTitle(title);
        searchLayout.setVisibility(View.GONE);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        listView.setAdapter(new CommonAdapter<String>(this, R.layout.yum_list_item_storedata_query, menuNames) {
            @Override
            protected void convert(ViewHolder vh, String name, int position) {
                vh.setText(R.id.item_name, name);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatchMenuAction(menuNames.get(position));
            }
        });
    }

    private void dispatchMenuAction(String name) {
        switch (name) {
            case "销量上报": {
                Intent intent = new Intent(this, YumCommonStoreListActivity.class);
                // The store list receives the listener object itself through EXTRA_DATA, the same
                // one YumStoreList2Activity supplies by default.
                intent.putExtra("EXTRA_DATA", new YumSalesDataSubMenuActivity.YumSaleSubmitActionClickListener());
                startActivity(intent);
                break;
            }
            case "已上报查询":
                startActivity(new Intent(this, YumSaleSubmitListActivity.class));
                break;
            case "串码查询":
                startActivity(new Intent(this, YumSaleSubmitListActivity2.class));
                break;
            default:
                break;
        }
    }
}
