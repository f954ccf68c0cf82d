/*
 * One Robolectric test that posts twice through NetPostMgr to a MockWebServer answering code 10002
 * and then 10001. Each answer must end the request with a break result and start
 * LoginConflictAlertActivity, with EXTRA_IS_LOGOUT true for the first answer and false for the
 * second.
 */
package com.lorsavio.lib.net.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.activity.LoginConflictAlertActivity;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.NetPostMgrTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Server codes 10001/10002 (login elsewhere) break the request and open the conflict screen;
 * only 10002 logs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkMgrConflictTest {

    @Test
    public void loginConflictCodesBreakAndOpenConflictScreen() throws Exception {
        // Set before any post, since the test runs a plain Application rather than the app's own.
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        NetPostMgr.INSTANCE.setPostable(NetWorkMgr.INSTANCE);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":10002,\"message\":\"账号已在其他设备登录\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":10001,\"message\":\"账号已在其他设备登录\"}"));
        server.start();
        try {
            // The loop order matches the enqueue order: the first pass gets 10002 and expects
            // logout true, the second gets 10001 and expects false.
            for (boolean logout : new boolean[]{true, false}) {
                NetPostMgrTest.Recorder recorder = new NetPostMgrTest.Recorder();
                NetPostMgr.INSTANCE.execCloudInterface(server.url("/").toString(), "pssing-biz/v2/kpi-summary", false, false, recorder);
                // The message in the break result is the answer's message field.
                assertEquals("break:null:账号已在其他设备登录;", NetPostMgrTest.await(recorder));
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(LoginConflictAlertActivity.class.getName(), started.getComponent().getClassName());
                // The default is the opposite of the expected value, so a missing extra fails the
                // check.
                assertEquals(logout, started.getBooleanExtra(LoginConflictAlertActivity.EXTRA_IS_LOGOUT, !logout));
            }
        } finally {
            // Shuts the server down even when an assert fails.
            server.shutdown();
        }
    }
}
