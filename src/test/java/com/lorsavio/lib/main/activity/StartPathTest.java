/*
 * Robolectric tests that drive the app's startup, logout, data-sync, login-conflict and
 * about-screen paths against a StubServer that is started for each test and aimed at through
 * AppHost. Most tests seed local settings through DbEditor and start a screen. They then wait on
 * AppHost.nextIntent for the intent the screen sends on, and check its action, extras or target
 * class. The about-screen tests instead call onActivityResult directly, or run the full lifecycle,
 * and then read the latest toast or the registered receivers.
 */
package com.lorsavio.lib.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.core.activity.SystemAboutActivity;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.activity.LoginConflictAlertActivity;
import com.lorsavio.lib.net.activity.UpgradeAlertActivity;
import com.lorsavio.lib.net.bean.UpgradeInfo;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.security.crypto.util.EncryptUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Replaced by startServer before every test and stopped by stopServer after it, so no state on
     * the server carries over between tests.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        // The app is aimed at this server before any screen starts, so every request made during
        // the test reaches this instance.
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher asks the stand-in server for an upgrade, then opens the app's login screen by its action and closes. */
    @Test
    public void launcherOpensLoginAfterUpgradeCheck() throws Exception {
        // setup() drives the activity through create, start and resume, so the launcher's work has
        // begun before the wait below.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Returns the next intent the app sends, or null once the limit of 15000 runs out; the
        // assert turns that null into a readable failure.
        Intent opened = AppHost.nextIntent(15000);
        assertNotNull("the launcher opened nothing", opened);
        assertEquals(LoginUtil.ACTION_LOGIN, opened.getAction());
        // The intent carries only an action, so resolving it through the package manager checks
        // which login class the manifest maps that action to, not just the action string.
        assertEquals("com.lorsavio.yum.activity.YumLoginActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // isFinishing is true once the activity has called finish, so the launcher does not stay
        // under the login screen.
        assertTrue(welcome.isFinishing());
    }

    /** Logout from the me tab's settings screen clears the local data and returns to login with the account filled in. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        // Seeds an account code and the keep-login flag, so logout has data to clear and an
        // account code to hand back to the login screen.
        DbEditor.INSTANCE.putPromptly("userCode", "YW1001");
        DbEditor.INSTANCE.putPromptly("hold_login", true);
        Activity settings = AppHost.start(new Intent("com.lorsavio.lib.core.activity.SystemSettingsActivity"));
        // Clicking the logout row only opens a confirmation popup; the popup's confirm button is
        // what starts the logout.
        settings.findViewById(R.id.loginout_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.update_commit).performClick();

        Intent opened = AppHost.nextIntent(15000);
        assertNotNull("logout opened nothing", opened);
        assertEquals(LoginUtil.ACTION_LOGIN, opened.getAction());
        assertEquals("YW1001", opened.getStringExtra("usercode"));
        // CLEAR_TASK must be set so that no screen of the logged-in session stays beneath the
        // login screen.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Read with an empty default, so a removed key and an emptied value both compare equal to
        // "".
        assertEquals("", DbEditor.INSTANCE.getString("userCode", ""));
    }

    /** After login the data sync (yum's init tasks) stores the seed user's menus from the server, then opens the main screen. */
    @Test
    public void dataSyncStoresTheUsersMenusThenOpensMain() throws Exception {
        // Seeds the user id, the main post and the role ids that the data sync reads when it
        // fetches that user's menus.
        DbEditor.INSTANCE.putPromptly("userGuid", "E1001");
        DbEditor.INSTANCE.putPromptly("yum_mainpost_id", "r_ywdb");
        DbEditor.INSTANCE.putPromptly("roleIds", "r_ywdb");
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WaitActivity.class));

        Intent opened = AppHost.nextIntent(20000);
        assertNotNull("the data sync opened nothing", opened);
        assertEquals(LoginUtil.ACTION_MAIN, opened.getAction());
        List<String> actions = new ArrayList<>();
        // The menus can be written after the main intent is sent, so this polls up to 100 rounds
        // of settle(100) until the stored list is non-empty.
        for (int i = 0; i < 100 && actions.isEmpty(); i++) {
            AppHost.settle(100);
            for (MenuItem item : MenuDataManager.getMenuList(RuntimeEnvironment.getApplication())) {
                actions.add(item.getAction());
            }
        }
        assertTrue(actions.contains("core/notice"));
        // The seeded role must receive only its own menus; an entry belonging to another role
        // would mean the server or the sync did not filter by role.
        assertFalse("a supervisor's menu reached a sales rep", actions.contains("notice/managment"));
    }

    /** When the account signs in on another device, the app's next request (code 10001) opens the login-conflict screen without logging out. */
    @Test
    public void loginElsewhereOpensConflictScreen() throws Exception {
        // The first login's token is stored as the app's token; the second login signs the same
        // user in again, so the stored token is the one superseded.
        DbEditor.INSTANCE.putPromptly("passingToken", serverLogin());
        serverLogin();
        DbEditor.INSTANCE.putPromptly("yum_mainpost_id", "r_ywdb");
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WaitActivity.class));

        Intent conflict = null;
        // Several intents can come before the conflict screen, so they are taken one by one: the
        // first wait has a limit of 20000, later waits 5000, until one targets
        // LoginConflictAlertActivity or a wait returns null.
        for (Intent opened = AppHost.nextIntent(20000); opened != null && conflict == null; opened = AppHost.nextIntent(5000)) {
            if (opened.getComponent() != null && opened.getComponent().getClassName().equals(LoginConflictAlertActivity.class.getName())) {
                conflict = opened;
            }
        }
        assertNotNull("no login-conflict screen", conflict);
        // The default is true, so a missing extra fails the check; the conflict intent must carry
        // false explicitly, meaning no logout.
        assertFalse(conflict.getBooleanExtra(LoginConflictAlertActivity.EXTRA_IS_LOGOUT, true));
        // Starting the captured intent shows the conflict dialog, whose texts are then collected
        // and checked.
        AppHost.start(conflict);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog()).contains("该账号已在其他设备登录"));
    }

    /** Back from granting install-from-unknown-sources in settings (which answers no result), the about screen checks for an upgrade again and the upgrade alert goes on to install. */
    @Test
    public void installPermissionGrantedInSettingsIsTaken() throws Exception {
        // Makes canRequestPackageInstalls return true, as it does after the user grants the
        // permission in settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity about = Robolectric.buildActivity(SystemAboutActivity.class).setup().get();
        // Settings answers RESULT_CANCELED with no data, so the screen has to react to request
        // code 10086 whatever the result code is.
        shadowOf(about).callOnActivityResult(10086, Activity.RESULT_CANCELED, null);
        // The server has no newer version, so the repeated check ends with the up-to-date toast;
        // settleUntil waits at most 50 rounds for it.
        AppHost.settleUntil(50, () -> "当前已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
        Activity alert = Robolectric.buildActivity(UpgradeAlertActivity.class, new Intent().putExtra("EXTRA_DATA", new UpgradeInfo())).setup().get();
        // The alert is built with an empty UpgradeInfo, and the same result is replayed to it; the
        // assert below expects the file-missing toast.
        shadowOf(alert).callOnActivityResult(10086, Activity.RESULT_CANCELED, null);
        // The texts are collected from the toast's view into a list, so the string form must show
        // exactly one text.
        assertEquals("[文件不存在，请重新下载安装]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
    }

    /** Leaving the about screen lets its download receiver go. */
    @Test
    public void aboutScreenLetsItsReceiverGo() throws Exception {
        // Runs the whole lifecycle up to destroy, so any receiver registered during create or
        // resume should have been unregistered by now.
        Robolectric.buildActivity(SystemAboutActivity.class).setup().pause().stop().destroy();
        // Receivers are matched by class-name suffix; if nothing is registered at all, the loop
        // passes.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver().getClass().getName().endsWith("DownloadReceiver"));
        }
    }

    /** Signs the seed user E1001 in at the server as another device would; its token. */
    private String serverLogin() throws Exception {
        // Posts straight to the server's login endpoint with HttpURLConnection, outside the app's
        // network stack, as a second device would.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/pssing-biz/v3/login/mobile").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The password is encrypted with the app's key and then URL-encoded so that it fits in the
        // form body.
        String form = "mobile=13800000001&password=" + URLEncoder.encode(EncryptUtil.encrypt("Yum@1001", EncryptUtil.getKey()), "UTF-8");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Throws if the answer has no data object, for example when the login failed.
        return JSON.parseObject(body).getJSONObject("data").getString("passingToken");
    }
}
