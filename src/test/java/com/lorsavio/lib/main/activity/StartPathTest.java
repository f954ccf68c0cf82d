package com.lorsavio.lib.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher asks the stand-in server for an upgrade, then opens the app's login screen by its action and closes. */
    @Test
    public void launcherOpensLoginAfterUpgradeCheck() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent opened = AppHost.nextIntent(15000);
        assertNotNull("the launcher opened nothing", opened);
        assertEquals(LoginUtil.ACTION_LOGIN, opened.getAction());
        assertEquals("com.lorsavio.yum.activity.YumLoginActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertTrue(welcome.isFinishing());
    }

    /** Logout from the me tab's settings screen clears the local data and returns to login with the account filled in. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        DbEditor.INSTANCE.putPromptly("userCode", "YW1001");
        DbEditor.INSTANCE.putPromptly("hold_login", true);
        Activity settings = AppHost.start(new Intent("com.lorsavio.lib.core.activity.SystemSettingsActivity"));
        settings.findViewById(R.id.loginout_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.update_commit).performClick();

        Intent opened = AppHost.nextIntent(15000);
        assertNotNull("logout opened nothing", opened);
        assertEquals(LoginUtil.ACTION_LOGIN, opened.getAction());
        assertEquals("YW1001", opened.getStringExtra("usercode"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", DbEditor.INSTANCE.getString("userCode", ""));
    }
}
