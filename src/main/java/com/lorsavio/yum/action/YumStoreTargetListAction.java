/*
 * Opens the store target list through the shared query module: the query creator defines the data
 * shown, and an ICustomUI callback adjusts the screen's top bar. The callback adds a right-hand
 * button that starts the target submission screen, and makes the left button finish the list. The
 * action and its anonymous callback both declare fixed serialVersionUID values, so their
 * serialized forms stay compatible when the classes change.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.querymodule.activity.CommonQueryModuleDataListActivity;
import com.lorsavio.querymodule.fragment.CommonQueryModuleDataListFragment;
import com.lorsavio.querymodule.util.QueryModuleUtil;
import com.lorsavio.yum.activity.YumStoreTargetSubmitActivity;
import com.lorsavio.yum.querycreator.YumStoreTargetListQueryCreator;

import java.io.Serializable;

/**
 * Must be Serializable because the anonymous ICustomUI below is created in an instance method. It
 * therefore holds a reference to this action, and serializing the callback serializes that
 * reference too.
 */
public class YumStoreTargetListAction extends BaseMenuAction implements Serializable {
    private static final long serialVersionUID = 3470413110581465452L;

    @Override
    public Intent menuAction(final BaseActivity baseActivity, MenuItem menuItem) {
        QueryModuleUtil.startDataListActivity(baseActivity, null, new YumStoreTargetListQueryCreator(), new CommonQueryModuleDataListActivity.ICustomUI() {
            private static final long serialVersionUID = -962828299193716313L;

            @Override
            public void customUI(final CommonQueryModuleDataListActivity activity, TopBar topBar, CommonQueryModuleDataListFragment fragment) {
                topBar.setRightText("任务分配");
                // This listener handles both buttons, so the left one is wired to finishSelf here
                // to keep it closing the list.
                topBar.setTopBarClickListener(new ButtonClickListener() {

                    @Override
                    public void leftBtnClick() {
                        activity.finishSelf();
                    }

                    @Override
                    public void rightBtnClick() {
                        Intent intent = new Intent(activity, YumStoreTargetSubmitActivity.class);
                        activity.startActivity(intent);
                        return;
                    }
                });

            }
        });

        return null;
    }
}
