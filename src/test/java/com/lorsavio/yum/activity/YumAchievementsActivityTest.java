/*
 * Checks the 基层业绩 screen for a supervisor against a stub server. setUp makes him the current user,
 * both through DbEditor's stored user name and through BaseApplication.refreshUserInfo. The test
 * opens the screen through the sub-menu action and checks the header figures and the two-row list.
 * It then taps the first row and follows its Intent to that rep's store screen.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumAchievementSubMenuAction;
import com.lorsavio.yum.bean.YumAchievementsTableInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** 业绩 → 基层业绩 for the supervisor: the team's figures from the stand-in server's store rows, a rep's row drills into the rep's stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumAchievementsActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        DbEditor.INSTANCE.putPromptly("userName", "李建国");
        BaseApplication.refreshUserInfo("E2001", "1765", "李建国", "");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    @Test
    public void supervisorSeesTheRepsAndDrillsIntoAStore() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumAchievementSubMenuAction().menuAction(host, AppHost.menu("基层业绩", "yum_submenu_base_achievement"));
        Activity team = AppHost.start(shadowOf(host).getNextStartedActivity());
        List<String> shown = AppHost.shown(team, "张晓明（业务代表）");
        assertTrue(shown.toString(), shown.contains("基层业绩") && shown.contains("姓名：李建国") && shown.contains("目标：3000")
                && shown.contains("销量：2360") && shown.contains("排名：1"));
        RecyclerView rows = team.findViewById(R.id.panel_recyclerview);
        // One row per rep of the team, so two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        AppHost.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent drill = shadowOf(team).getNextStartedActivity();
        // The drill Intent carries the tapped row's bean as the serializable "EXTRA_DATA". Its
        // emp_guid names the rep whose stores the next screen loads.
        assertEquals("E1001", ((YumAchievementsTableInfo) drill.getSerializableExtra("EXTRA_DATA")).getEmp_guid());
        Activity rep = AppHost.start(drill);
        shown = AppHost.shown(rep, "天河城旗舰店");
        // "完成率：80.0%  绩效：105.0" is matched as one text with two spaces, so both values sit in a
        // single view.
        assertTrue(shown.toString(), shown.contains("姓名：张晓明") && shown.contains("排名：2") && shown.contains("销量：1460")
                && shown.contains("完成率：80.0%  绩效：105.0"));
    }
}
