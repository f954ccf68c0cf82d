/*
 * Drives the 百灵 and 易快报 menu actions under Robolectric against a stub server. It runs them once as
 * an employee the server allows and once as one it refuses. setUp starts the app against a new
 * server and tearDown stops it. The helper run turns one menu action into either the Intent it
 * started or the toast lines it showed, so a single assertion can cover either outcome.
 */
package com.lorsavio.yum.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lorsavio.lib.component.activity.MyWebViewAcitivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** 易快报 and 百灵 ask the server for the user's permission first (seed rows per employee): an allowed user gets the module's page, a refused one the message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumModulePermissionTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** Runs a menu entry; the screen it opens, or null and the text of the toast it shows. */
    private static Object run(BaseMenuAction action, String name, String key) throws Exception {
        // The toast count is read before the action, so a toast left over from an earlier call is
        // not taken as this call's message.
        int toasts = ShadowToast.shownToastCount();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        action.menuAction(host, AppHost.menu(name, key));
        // An opened screen takes precedence: when the action started an Intent, the toast count is
        // never looked at.
        Intent opened = AppHost.nextIntent(3000);
        if (opened != null) {
            return opened;
        }
        // Returns the latest toast's text lines only when the count grew. Otherwise it returns
        // null, and the test's casts and comparisons then fail.
        return ShadowToast.shownToastCount() > toasts ? AppHost.texts(ShadowToast.getLatestToast().getView()) : null;
    }

    @Test
    public void allowedUserGetsThePageRefusedUserTheMessage() throws Exception {
        BaseMenuAction bailing = new YumBaiLingSubMenuAction(), yikuaibao = new YumYiKuaiBaoModuleAction();
        // The first sign-in is the allowed employee, so both modules must open their web screens.
        AppHost.signIn("E1001", "YW1001", null, null);
        Intent purchase = (Intent) run(bailing, "采购申请", "store_procuring");
        assertEquals(StroePurchaseWebViewActivity.class.getName(), purchase.getComponent().getClassName());
        Intent expense = (Intent) run(yikuaibao, "易快报", "yikuaibao");
        assertEquals(MyWebViewAcitivity.class.getName(), expense.getComponent().getClassName());
        // The expense page URL is built from the server's base URL, so it follows whatever address
        // the stub server was started on.
        assertEquals(server.baseUrl() + "/h5/yikuaibao/index.html", expense.getStringExtra("url"));

        // Signing in again switches the current user. The same two entries now give only the
        // refusal toast, compared as a one-line list.
        AppHost.signIn("E2001", "DD2001", null, null);
        assertEquals(Collections.singletonList("您没有门店权限"), run(bailing, "采购申请", "store_procuring"));
        assertEquals(Collections.singletonList("您未开通易快报账号，请联系财务开通"), run(yikuaibao, "易快报", "yikuaibao"));
    }
}
