/*
 * Work tab that pairs a dashboard view with a four-column grid of menu items. Menus are loaded
 * through the inherited loadMenus when the content is set up, and again when the base class
 * reports that a data update has finished; unread-count changes only rebind the grid. A tap looks
 * up the item's action handler. A parent with children and no handler opens a submenu screen, an
 * empty action shows a toast, and web_h5 actions open a web page with the item's URL. Any other
 * action runs its handler and records a click statistic.
 */
package com.lorsavio.yum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.main.event.MenuUpdataProgressChangeEvent;
import com.lorsavio.lib.main.fragment.AbstractWorkFragment;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.statistic.util.StatisticMgr;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;
import com.lorsavio.yum.activity.YumSubMenuActivity;
import com.lorsavio.yum.view.YumEmpMainUIView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台：首页面板和用户的菜单宫格。菜单执行其action注册的处理（父菜单打开其模块界面）；没有处理的父菜单打开子菜单界面。
 */
public class YumWorkFragment extends AbstractWorkFragment {

    /**
     * menus is the adapter's backing list. refreshMenus changes it in place rather than replacing
     * it, so the adapter keeps seeing the same instance.
     */
    private final List<MenuItem> menus = new ArrayList<>();
    private CommonAdapter<MenuItem> adapter;
    private YumEmpMainUIView mainUIView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yum_fragment_work, container, false);
    }

    @Override
    protected void initContent() {
        mainUIView = rootView.findViewById(R.id.mainUIView);
        // The dashboard receives the stored role names, or an empty string if none are stored.
        mainUIView.setData(DbEditor.INSTANCE.getString("rolesName", ""));
        // mainUIView has only just been assigned here. Any earlier setupWithActivity call found it
        // null and did nothing, so this call performs the first load.
        setupWithActivity(activity);

        RecyclerView menuGrid = rootView.findViewById(R.id.menuGrid);
        menuGrid.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new CommonAdapter<MenuItem>(activity, R.layout.yum_recycle_item_sub_menu, menus) {
            @Override
            protected void convert(ViewHolder holder, final MenuItem item, int position) {
                holder.setText(R.id.item_name, item.getName());
                CommonImageView icon = holder.getView(R.id.item_icon);
                if (item.getAndroidIcon() != null) {
                    icon.loadUrl(item.getAndroidIcon());
                } else {
                    icon.setBackground(getResources().getDrawable(R.drawable.submneu_icon));
                }
                TextView unreadView = holder.getView(R.id.unread_msg_number);
                // The badge count is 0 unless the item asks for a badge. For example, 150 unread
                // shows "99+", 5 shows "5", and 0 hides the badge.
                int unread = item.isShowUnreadIcon() ? item.getUnreadNum() : 0;
                unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
                unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                // A new click listener is set on every bind because holders are reused, and the
                // captured item changes with each position.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onMenuClick(item);
                    }
                });
            }
        };
        menuGrid.setAdapter(adapter);
        refreshMenus();
    }

    private void refreshMenus() {
        menus.clear();
        menus.addAll(loadMenus());
        adapter.notifyDataSetChanged();
    }

    private void onMenuClick(MenuItem item) {
        ActivityResultHandler handler = MenuDataManager.getHandler(item.getAction());
        // A registered handler takes precedence over the submenu. A parent opens
        // YumSubMenuActivity only when no handler exists and it has at least one child.
        if (handler == null && item.getChildren() != null && !item.getChildren().isEmpty()) {
            Intent intent = new Intent(activity, YumSubMenuActivity.class);
            intent.putExtra("EXTRA_TITLE", item.getName());
            intent.putExtra("MENU_DATA", item);
            startActivity(intent);
        } else if (TextUtils.isEmpty(item.getAction())) {
            CommonTools.showToast(activity, "没有跳转链接");
        } else if (item.getAction().startsWith("web_h5")) {
            Intent intent = new Intent(activity, StroePurchaseWebViewActivity.class);
            intent.putExtra("url", item.getUrl());
            startActivity(intent);
        } else {
            if (handler == null) {
                CommonTools.showToast(activity, "暂未开放");
                return;
            }
            // The handler is kept in the inherited activityResultHandler field before menuAction
            // runs.
            activityResultHandler = handler;
            handler.menuAction(activity, item);
            // Only handler-run menus are counted. The guid is turned into a string by
            // concatenation, and the time comes from ClockUtil.
            StatisticMgr.INSTANCE.addMenuClickData(item.getGuid() + "", item.getName(), ClockUtil.getCurrentTime());
        }
    }

    @Override
    public void setupWithActivity(Activity mainActivity) {
        // mainUIView is null until initContent runs, so earlier calls are ignored. Data loads only
        // once, and later calls just refresh.
        if (mainUIView != null) {
            if (!mainUIView.isDataLoaded()) {
                mainUIView.loadData();
            }
            mainUIView.refresh();
        }
    }

    @Override
    protected void onUnreadCountChanged(int unreadCount) {
        // The adapter is null before initContent. A full notifyDataSetChanged rebinds every badge,
        // because each count is read from its MenuItem during binding.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDataUpdateFinished() {
        refreshMenus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MenuUpdataProgressChangeEvent event) {
        updateProgress(event);
    }

    @Override
    public void onDestroyView() {
        // release is called on the dashboard before the base class destroys the view.
        if (mainUIView != null) {
            mainUIView.release();
        }
        super.onDestroyView();
    }
}
