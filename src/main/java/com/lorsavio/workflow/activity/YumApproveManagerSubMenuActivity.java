/*
 * Shows the children of a MenuItem passed in the intent as a three-column grid of icons, names and
 * unread badges. onCreate sorts the children, flattens each one to a map of name and code, and
 * only then calls initViews, so the adapter is built over the filled list. Tapping a tile whose
 * code matches a child's action opens another instance of this same screen for that child, so
 * deeper menu levels stack as separate activities. AdapterRefreshRunnable can later rebind the
 * grid through menuAdapter.
 */
package com.lorsavio.workflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.GridDividerDecoration;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.DateParser;
import com.lorsavio.workflow.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YumApproveManagerSubMenuActivity extends BaseActivity {

    /**
     * Read from the "MENU_DATA" extra; onCreate uses it without a null check, so the extra is
     * required.
     */
    protected MenuItem menuItem;

    private String title;
    protected List<Map<String, String>> menuData = new ArrayList<>();
    protected CommonAdapter<Map<String, String>> menuAdapter;
    private Set<String> permittedMenuCodes = new HashSet<>();
    protected List<MenuItem> menuItems = new ArrayList<>();

    protected void openSubMenu(String action, String name) {
        // A tile with a null name opens nothing.
        if (null == name) {
            return;
        }
        switch (name) {
        }
        // 有下级菜单
        if (menuItem.getChildren() != null) {
            for (MenuItem mb : menuItem.getChildren()) {
                if (action.equals(mb.getAction())) {
                    Intent intent = new Intent(YumApproveManagerSubMenuActivity.this, YumApproveManagerSubMenuActivity.class);
                    intent.putExtra("EXTRA_TITLE", mb.getName());
                    intent.putExtra("MENU_DATA", mb);
                    startActivity(intent);
                }
            }

        } else {
            CommonTools.showToast(YumApproveManagerSubMenuActivity.this, "暂未开放");
        }
    }

    protected void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        RecyclerView recyclerView = findViewById(R.id.panel_recyclerview);
        // Without an "EXTRA_TITLE" extra the title falls back to "子菜单".
        title = getIntent().getStringExtra("EXTRA_TITLE");
        if (title == null) {
            title = "子菜单";
        }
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
        // The adapter shares the menuData list, so later changes to it appear only after
        // notifyDataSetChanged.
        menuAdapter = new CommonAdapter<Map<String, String>>(this, R.layout.yum_recycle_item_sub_menu, menuData) {
            @Override
            protected void convert(ViewHolder holder, final Map<String, String> item, int position) {
                holder.setText(R.id.item_name, item.get("name"));
                CommonImageView imageView = holder.getView(R.id.item_icon);
                TextView tvUnreadMsg = holder.getView(R.id.unread_msg_number);
                String sIcon = item.get("icon");
                // A non-empty icon string is parsed to an int and used as the default image
                // resource.
                if (!TextUtils.isEmpty(sIcon)) {
                    imageView.setDefaultImageResId(DateParser.parseInt(sIcon));
                }
                imageView.loadUrl(null);
                int noReadCount = DateParser.parseInt(item.get("count"));
                if (noReadCount > 0) {
                    // The badge caps its text: 150 shows "99+", 7 shows "7", and zero or less
                    // hides it.
                    String text = noReadCount > 99 ? "99+" : String.valueOf(noReadCount);
                    tvUnreadMsg.setText(text);
                    tvUnreadMsg.setVisibility(View.VISIBLE);
                } else {
                    tvUnreadMsg.setVisibility(View.GONE);
                }
                // Rebinding replaces the listener on each bind, so a recycled view opens the item
                // it currently shows.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        openSubMenu(item.get("code"), item.get("name"));
                    }
                });
            }
        };
        // Tiles are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridDividerDecoration(1, getResources().getColor(R.color.line)));
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yum_approve_manager_sub_menu);
        menuItem = (MenuItem) getIntent().getSerializableExtra("MENU_DATA");
        // A menu with no children leaves the grid empty.
        if (menuItem.getChildren() != null) {
            menuItems.addAll(menuItem.getChildren());
        }
        // A new MenuItem serves as the comparator, so MenuItem's own comparison decides the tile
        // order.
        Collections.sort(menuItems, new MenuItem());
        permittedMenuCodes.addAll(MenuDataManager.getMenuCodes(this));
        for (MenuItem mb : menuItems) {
            Map<String, String> map = new HashMap<>();
            map.put("name", mb.getName());
            // The code key holds the child's action, which openSubMenu compares with the
            // children's actions.
            map.put("code", mb.getAction());
            menuData.add(map);
        }

        initViews();
    }
}
