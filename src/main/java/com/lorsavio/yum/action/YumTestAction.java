/*
 * Menu action that, when tapped, posts a notification carrying an Intent for the visit-plan add
 * screen, plays a ringtone with vibration, and then opens the department-level list screen.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumMainUIDeptLevelListActivity;
import com.lorsavio.yum.activity.YumVisitPlanAddActivity;

public class YumTestAction extends BaseMenuAction {



    private void testAlert(BaseActivity activity)
    {
        NotificationHelper.showNewNotification(activity, null,
                "小V提示您：请制定下周拜访计划",
                new Intent(activity, YumVisitPlanAddActivity.class));
        NotificationHelper.playRingtoneAndVibrate(activity);
    }

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        // The alert is raised before the list screen starts, and menuAction returns null because
        // it has already launched the screen itself.
        testAlert(activity);
        Intent intent = new Intent(activity, YumMainUIDeptLevelListActivity.class);
        activity.startActivity(intent);
        return null;
    }
}
