package com.lorsavio.lib.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * A chat between two users on one device, each logged in in turn: the message sent from the
 * contacts reaches the recipient's messages tab (pulled and pushed), reading it there turns the
 * sender's 未读 into 已读.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDeliveryTest {
    private static final String TEXT = "周五例会材料已上传 #1";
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

    private static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            AppHost.settle(100);
        }
        assertTrue(ok.getAsBoolean());
    }

    /** Logs in on the login screen and opens the main screen the login leads to. */
    private static Activity login(String account, String password) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous user's session asked for are not opened
        }
        Activity login = AppHost.start(new Intent(LoginUtil.ACTION_LOGIN));
        ((EditText) login.findViewById(com.lorsavio.lib.main.R.id.staff_code)).setText(account);
        ((EditText) login.findViewById(com.lorsavio.lib.main.R.id.paw)).setText(password);
        ((CheckBox) login.findViewById(com.lorsavio.lib.main.R.id.privacy_clause_cb)).setChecked(true);
        AppHost.tap(login.findViewById(com.lorsavio.lib.main.R.id.login_but));
        Intent main = AppHost.nextIntent(20000);
        assertNotNull(main);
        return AppHost.start(main);
    }

    /** The row of a shown list on the screen that shows the text. */
    private static View row(Activity screen, String text) {
        ArrayList<View> lists = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(lists, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : lists) {
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof ListView && p.isShown()) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Opens the messages tab and the chat with the named user. */
    private static Activity openChat(Activity main, String name, String unread) throws Exception {
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_massge));
        await(() -> row(main, name) != null && AppHost.texts(row(main, name)).contains(TEXT));
        if (unread != null) {
            assertTrue(AppHost.texts(row(main, name)).contains(unread));
        }
        AppHost.tap(row(main, name));
        return AppHost.start(AppHost.nextIntent(3000));
    }

    @Test
    public void sentMessageReachesTheRecipientAndIsMarkedReadForTheSender() throws Exception {
        Activity main = login("13800000001", "Yum@1001");
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_contacts));
        await(() -> row(main, "李建国") != null);
        AppHost.tap(row(main, "李建国"));
        Activity info = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(info.findViewById(R.id.send_messge));
        Activity chat = AppHost.start(AppHost.nextIntent(3000));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(TEXT);
        AppHost.tap(chat.findViewById(R.id.btn_send));
        await(() -> !server.rows("im_message").isEmpty());
        AppHost.settle(500);
        List<String> sent = AppHost.texts(chat);
        assertTrue(sent.contains(TEXT) && sent.contains("未读"));
        assertFalse(sent.contains("已读"));

        // the recipient's messages tab lists the sender with one unread message, also pushed to its push client
        Activity chat2 = openChat(login("13800000002", "Yum@2001"), "张晓明", "1");
        assertTrue(AppHost.texts(chat2).contains(TEXT));
        await(() -> server.rows("im_message").get(0).getJSONArray("readBy").contains("E2001"));
        JSONObject push = server.rows("push_client").get(0);
        assertTrue(push.getBooleanValue("delivered"));
        await(() -> server.rows("push_state").stream().anyMatch(s -> push.getString("msgId").equals(s.getString("msg_id"))));

        // back as the sender: the message was read
        Activity chat3 = openChat(login("13800000001", "Yum@1001"), "李建国", null);
        await(() -> AppHost.texts(chat3).contains("已读"));
        assertFalse(AppHost.texts(chat3).contains("未读"));
    }
}
