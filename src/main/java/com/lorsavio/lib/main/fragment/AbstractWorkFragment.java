package com.lorsavio.lib.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.EncryptLockTypeSetActivity;
import com.lorsavio.lib.main.event.MenuUpdataProgressChangeEvent;
import com.lorsavio.lib.main.menu.MenuDataCodeMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;
import com.lorsavio.lib.tool.util.EncryptLockMgr;
import com.lorsavio.lib.tool.util.EventBusUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base for the menu home page. It builds the menu tree from MenuDataManager, shows menu-data
 * update progress and keeps the notice unread count. It registers with the event bus in
 * onActivityCreated and unregisters in onDestroy.
 */
public abstract class AbstractWorkFragment extends Fragment {

    /**回调处理器*/
    protected ActivityResultHandler activityResultHandler;

    /**
     * 菜单数据管理功能
     */
    boolean menuDataManageEnabled;
    /**
     * content view
     */
    protected View rootView;
    /**
     * 界面关联的activity
     */
    protected BaseActivity activity;
    /**
     * menu缓存
     */
    protected HashMap<String, MenuItem> menuItemMap = new HashMap();

    ////////////////菜单数据动态更新进度相关////////////////

    private TextView updateStatusText;
    private ProgressBar updateProgressBar;

    /**
     * Prompts only when the project flag is exactly "true" and no lock is set yet. Either button
     * marks the prompt as shown.
     */
    public static void promptEncryptLockSetup(Activity activity) {
        if (!"true".equals(activity.getResources().getString(R.string.project_enable_encryptlock))) {
            return;
        }
        if (! EncryptLockMgr.isEncryptLockSet()) {
            CommonTools.showConfirmDialog(activity, "设置密保密码", "推荐设置密保密码，设置成功后，可以使用密保密码登录，方便又安全。", "去设置", "跳过", false,
                new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, EncryptLockTypeSetActivity.class);
                    activity.startActivity(intent);
                    EncryptLockMgr.markPrompted();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    EncryptLockMgr.markPrompted();
                }
            });
        }
    }

    protected abstract void onDataUpdateFinished();

    /**************************************
     * 抽象方法区域
     *************************************/
    protected abstract void onUnreadCountChanged(int unreadCount);
    public abstract void setupWithActivity(Activity mainActivity);
    protected abstract void initContent();

    /**
     * Recursively attaches children whose parentId string equals parentId. The shared MenuItem
     * objects are mutated in place. Each level rescans the whole list, and a cycle in parent ids
     * would recurse without end.
     */
    private List<MenuItem> findChildMenus(String parentId, List<MenuItem> menuList) {
        List<MenuItem> child = new ArrayList();

        for (MenuItem item : menuList) {
            if (String.valueOf(item.getParentId()) != null && String.valueOf(item.getParentId()).equals(parentId)) {
                child.add(item);
            }
        }

        for (MenuItem item : child) {
            item.setChildren(this.findChildMenus(String.valueOf(item.getGuid()), menuList));
        }

        if (child.size() == 0) {
            return new ArrayList();
        } else {
            return child;
        }
    }

    protected void updateProgress(MenuUpdataProgressChangeEvent progressEvent) {
        // Does nothing until initUI has bound the views, which happens only when menu data
        // management is enabled.
        if (progressEvent != null && updateProgressBar != null && updateStatusText != null) {
            int progress = progressEvent.getProgress();
            int sum = progressEvent.getSum();
            // Completion is tested before the division. Because of this, a sum of 0 with a
            // progress of 0 counts as finished.
            if (progress == sum) {
                if (progressEvent.isAllSucc()) {
                    updateProgressBar.setVisibility(View.INVISIBLE);
                    updateStatusText.setVisibility(View.INVISIBLE);
                } else {
                    updateProgressBar.setVisibility(View.INVISIBLE);
                    updateStatusText.setText("部分数据更新失败");
                    updateStatusText.setVisibility(View.INVISIBLE);
                }
                onDataUpdateFinished();
            } else {
                updateProgressBar.setVisibility(View.VISIBLE);
                updateStatusText.setVisibility(View.VISIBLE);
                // The percent is an integer and truncated, e.g. a progress of 3 of 8 gives 37.
                int currentPercent = progress * 100 / sum;
                updateProgressBar.setProgress(currentPercent);
                updateStatusText.setText("加载数据" + currentPercent + "%");
            }
        }
    }

    protected void initData() {
        if (this.menuDataManageEnabled) {
            // Refreshes with true and no callback. The scheduled runnable refreshes with false and
            // stores the check date from its callback.
            MenuDataCodeMgr.refreshMenuData(true, null);
        }
    }

    protected void initUI() {
        if (this.menuDataManageEnabled) {
            this.updateProgressBar = this.rootView.findViewById(R.id.update_progress);
            this.updateStatusText = this.rootView.findViewById(R.id.update_status);
            this.updateProgressBar.setMax(100);
            this.updateProgressBar.setProgress(0);
            this.updateProgressBar.setVisibility(View.VISIBLE);
            this.updateStatusText.setVisibility(View.VISIBLE);
            this.updateStatusText.setText("加载数据0%");
        }

    }

    protected List<MenuItem> loadMenus() {
        // The map is rebuilt on each load and keyed by action. A later item with the same action
        // replaces an earlier one.
        this.menuItemMap.clear();
        List<MenuItem> menuList = new ArrayList();
        List<MenuItem> rootMenu = MenuDataManager.getMenuList(activity);
        if (rootMenu.isEmpty()) {
            return menuList;
        } else {
            String root_guid = DbEditor.INSTANCE.getString("root_guid", "");

            for (MenuItem menuItem : rootMenu) {
                this.menuItemMap.put(menuItem.getAction(), menuItem);
                if (root_guid.equals(String.valueOf(menuItem.getParentId()))) {
                    menuList.add(menuItem);
                }
            }

            menuList = this.buildMenuTree(rootMenu, root_guid);
            // Must run after the loop, because refreshNoticeUnread reads menuItemMap.
            this.refreshNoticeUnread();
            return menuList;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusUtil.register(this);
        this.activity = (BaseActivity)this.getActivity();
        this.rootView = this.getView();
        // Read before initUI and initData, since both depend on this flag.
        this.menuDataManageEnabled = "true".equals(this.getString(R.string.project_enable_menudata_manage));
        this.initUI();
        this.initData();
        this.initContent();
        promptEncryptLockSetup(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The top level is the items whose parentId string equals parentId. Only that level is sorted,
     * with a new MenuItem as the comparator.
     */
    public List<MenuItem> buildMenuTree(List<MenuItem> allMenuList, String parentId) {
        ArrayList parentList = new ArrayList();

        for (MenuItem parent : allMenuList) {
            if (parentId.equals(String.valueOf(parent.getParentId()))) {
                parentList.add(parent);
            }
        }

        for (MenuItem parent : (ArrayList<MenuItem>) parentList) {
            parent.setChildren(this.findChildMenus(String.valueOf(parent.getGuid()), allMenuList));
        }

        Collections.sort(parentList, new MenuItem());
        return parentList;
    }

    protected void refreshNoticeUnread() {
        // Only the item with action core/notice gets an unread count, and only when its project
        // flag is "true". A count of 0 hides the icon.
        MenuItem item = this.menuItemMap.get("core/notice");
        if (item != null) {
            if ("true".equals(this.getString(R.string.project_menuunread_core_notice))) {
                int cnt = NotificationsInfo.getUnreadNotifyCount();
                item.setShowUnreadIcon(cnt > 0);
                item.setUnreadNum(cnt);
                this.onUnreadCountChanged(cnt);
            }
        }
    }

    /**
     * 菜单数据管理开启时先异步刷新菜单数据，完成后再记录登录检查日期
     */
    static class LoginCheckDateRecorder implements Runnable {

        final AbstractWorkFragment fragment;
        final String currDate;

        LoginCheckDateRecorder(AbstractWorkFragment fragment, String currDate) {
            this.fragment = fragment;
            this.currDate = currDate;
        }

        @Override
        public void run() {
            // With menu data management on, the check date is written only from the refresh callback,
            // after the background refresh. Otherwise it is written right away.
            if (fragment.menuDataManageEnabled) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MenuDataCodeMgr.refreshMenuData(false, new Runnable() {
                            @Override
                            public void run() {
                                DbEditor.INSTANCE.putPromptly("checkdate_login", currDate);
                            }
                        });
                    }
                });
            } else {
                DbEditor.INSTANCE.putPromptly("checkdate_login", currDate);
            }

        }
    }
}
