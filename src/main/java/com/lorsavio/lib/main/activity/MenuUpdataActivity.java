/*
 * Lists menu modules, flags each one that needs a data update, preselects those and lets the user
 * confirm an update. If an update is already running (MenuDataCodeMgr.isMenuUpdating), the list
 * loads at once and the update button is hidden. Otherwise a data-version check runs first behind
 * a progress dialog, and the list loads in its callback. The first load registers the activity on
 * the event bus. Each UpdataProgressChangeEvent then rebuilds the list, and the button returns
 * once progress reaches the sum with the end flag set.
 */
package com.lorsavio.lib.main.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.adapter.MenuUpAdapter;
import com.lorsavio.lib.main.event.MenuUpdataStatusMgr;
import com.lorsavio.lib.main.event.UpdataProgressChangeEvent;
import com.lorsavio.lib.main.menu.MenuDataCodeMgr;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.EventBusUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *数据更新
 */
public class MenuUpdataActivity extends BaseActivity {

    private ListView menuListView;
    private MenuUpAdapter adapter;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Holds guids as strings. loadMenuItems only adds to it and never clears it, so selections
     * from an earlier load are kept on a reload.
     */
    private HashSet<String> selectedGuids = new HashSet<>();
    private TextView updateButton;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_updata);
        // Must run before either load path, because loadMenuItems calls notifyDataSetChanged on
        // the adapter created in initViews.
        initViews();
        if (MenuDataCodeMgr.isMenuUpdating) {
            loadMenuItems();
        } else {
            showProgressDialog("界面加载中...");
            MenuUpdataStatusMgr.INSTANCE.clear();
            DataVersionMgr.checkDataVersion(this, new Runnable() {
                @Override
                public void run() {
                    loadMenuItems();
                    hideProgressDialog();
                }
            });
        }
    }

    private void loadMenuItems() {
        // menuItems is cleared and refilled in place rather than reassigned, which keeps the same
        // list object that was passed to MenuUpAdapter.
        menuItems.clear();
        List<MenuItem> originList = MenuDataCodeMgr.queryMenuItems();
        List<MenuItem> filtered = new ArrayList<>();
        for (MenuItem item : originList) {
            // Every item is kept, and only the flag differs. For example, 3 items of which 2 need
            // an update add 2 guids to selectedGuids, and all 3 rows are listed.
            boolean isUpdate = MenuDataCodeMgr.needsUpdate(item);
            item.setIsneedup(isUpdate);
            if (isUpdate) {
                selectedGuids.add(String.valueOf(item.getGuid()));
            }
            filtered.add(item);
        }
        menuItems.addAll(filtered);
        adapter.notifyDataSetChanged();
        // Despite the name, this only registers on the event bus, and the loaded flag limits that
        // to the first load.
        showLoading();
    }

    private void initViews() {
        TopBar titleBar = findViewById(R.id.menu_up_title);
        titleBar.setTitle("模块数据更新");
        titleBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        updateButton = findViewById(R.id.updata);
        // The button stays hidden while an update is running; onEventMainThread shows it again at
        // the end.
        if (MenuDataCodeMgr.isMenuUpdating) {
            updateButton.setVisibility(View.GONE);
        } else {
            updateButton.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast appears and no confirmation dialog is shown.
                if (selectedGuids.isEmpty()) {
                    CommonTools.showToast(MenuUpdataActivity.this, "请选择更新模块");
                    return;
                }
                AbstractBasicActivity.showConfirmWithAction(MenuUpdataActivity.this, "提示", "是否更新数据？", new Runnable() {
                    @Override
                    public void run() {
                        updateButton.setVisibility(View.GONE);
                        // After confirmation the button is hidden and the selection runs on
                        // AsyncTask's serial background executor.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                MenuUpdataStatusMgr.INSTANCE.clear();
                                List<MenuItem> toUpdate = new ArrayList<>();
                                // Keeps the items whose guid string is in selectedGuids, in
                                // menuItems order.
                                for (MenuItem item : menuItems) {
                                    if (selectedGuids.contains(String.valueOf(item.getGuid()))) {
                                        toUpdate.add(item);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        menuListView = findViewById(R.id.menu_up_listview);
        adapter = new MenuUpAdapter(this, menuItems);
        menuListView.setAdapter(adapter);
    }

    private void showLoading() {
        if (!loaded) {
            loaded = true;
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void finishSelf() {
        // Unregisters before finishing so progress events stop reaching this screen; onDestroy
        // repeats this for exits that do not go through finishSelf.
        EventBusUtil.unregister(this);
        super.finishSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataProgressChangeEvent event) {
        logDebug("onEventMainThread:UpdataProgressChangeEvent");
        if (event != null) {
            // A new adapter is built over menuItems on each event, which redraws every row.
            adapter = new MenuUpAdapter(MenuUpdataActivity.this, menuItems);
            menuListView.setAdapter(adapter);
            // The button returns only when both conditions hold: progress 5 of sum 5 with isEnd
            // false keeps it hidden.
            if (event.getProgress() == event.getSum() && event.isEnd()) {
                updateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the live set rather than a copy, so changes made by a caller change what the update
     * button acts on.
     */
    public HashSet<String> getSelectedGuids() {
        return selectedGuids;
    }
}
