package com.lorsavio.lib.main.fragment;

import android.os.AsyncTask;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.main.menu.MenuDataCodeMgr;

/**
 * 菜单数据管理开启时先异步刷新菜单数据，完成后再记录登录检查日期
 */
class AbstractWorkFragment$3 implements Runnable {

    final AbstractWorkFragment fragment;
    final String currDate;

    AbstractWorkFragment$3(AbstractWorkFragment fragment, String currDate) {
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
