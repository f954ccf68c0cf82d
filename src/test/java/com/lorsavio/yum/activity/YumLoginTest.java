package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.yum.AppHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YumLoginTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A wrong password is told to the user (the server's message, as a toast), and opens nothing. */
    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        AppHost.enterLogin(AppHost.start(new Intent(LoginUtil.ACTION_LOGIN)), "13800000001", "nope");
        AppHost.settleUntil(100, () -> ShadowToast.shownToastCount() != 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, AppHost.nextIntent(500));
    }

    /** A seed user's login stores the user and the held login, runs the data sync and opens the main screen on its work tab with the user's menus; a parent menu opens its sub menu, a leaf menu its screen. */
    @Test
    public void seedUserLoginOpensMain() throws Exception {
        AppHost.enterLogin(AppHost.start(new Intent(LoginUtil.ACTION_LOGIN)), "13800000001", "Yum@1001");
        Intent opened = AppHost.nextIntent(20000);
        assertNotNull("login opened nothing", opened);
        assertEquals(LoginUtil.ACTION_MAIN, opened.getAction());
        assertEquals("E1001", DbEditor.INSTANCE.getString("userGuid", ""));
        assertEquals("r_ywdb", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
        assertEquals(Boolean.TRUE, DbEditor.INSTANCE.getBoolean("hold_login", false));
        Activity main = AppHost.start(opened);
        AppHost.settle(2000);
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.contains("工作台"));
        assertTrue("the user's menus are not on the work tab", shown.contains("通知公告") && shown.contains("考勤打卡"));

        // a tapped parent menu opens its module screen with the user's items of it
        RecyclerView grid = main.findViewById(R.id.menuGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains("通知公告")) {
                AppHost.tap(grid.getChildAt(i));
            }
        }
        Intent sub = AppHost.nextIntent(5000);
        assertNotNull("the notice menu opened nothing", sub);
        List<String> subMenus = AppHost.texts(AppHost.start(sub));
        assertTrue(subMenus.contains("消息中心"));
        assertFalse("a supervisor's menu reached a sales rep", subMenus.contains("公告管理"));

        // a tapped leaf menu runs the action that YumMenuController keeps for its key
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains("考勤打卡")) {
                AppHost.tap(grid.getChildAt(i));
            }
        }
        Intent leaf = AppHost.nextIntent(5000);
        assertNotNull("the clock-in menu opened nothing", leaf);
        assertEquals(PassingAttendanceClockInActivity.class.getName(), leaf.getComponent().getClassName());
    }
}
