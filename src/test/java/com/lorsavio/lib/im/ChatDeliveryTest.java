package com.lorsavio.lib.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
    public void stopServer() throws Exception {
        server.stop();
        AppHost.forgetTaps();
    }

    /** Opens the messages tab and the chat with the named user. */
    private static Activity openChat(Activity main, String name, String unread) throws Exception {
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_massge));
        AppHost.settleUntil(100, () -> AppHost.item(main, name) != null && AppHost.texts(AppHost.item(main, name)).contains(TEXT));
        if (unread != null) {
            assertTrue(AppHost.texts(AppHost.item(main, name)).contains(unread));
        }
        AppHost.tap(AppHost.item(main, name));
        return AppHost.start(AppHost.nextIntent(3000));
    }

    @Test
    public void sentMessageReachesTheRecipientAndIsMarkedReadForTheSender() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_contacts));
        AppHost.settleUntil(100, () -> AppHost.item(main, "李建国") != null);
        AppHost.tap(AppHost.item(main, "李建国"));
        Activity info = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(info.findViewById(R.id.send_messge));
        Activity chat = AppHost.start(AppHost.nextIntent(3000));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(TEXT);
        AppHost.tap(chat.findViewById(R.id.btn_send));
        AppHost.settleUntil(100, () -> !server.rows("im_message").isEmpty());
        AppHost.settle(500);
        List<String> sent = AppHost.texts(chat);
        assertTrue(sent.contains(TEXT) && sent.contains("未读"));
        assertFalse(sent.contains("已读"));

        // the recipient's messages tab lists the sender with one unread message, also pushed to its push client
        AppHost.logout(main);
        Activity main2 = AppHost.login("13800000002", "Yum@2001");
        Activity chat2 = openChat(main2, "张晓明", "1");
        assertTrue(AppHost.texts(chat2).contains(TEXT));
        AppHost.settleUntil(100, () -> server.rows("im_message").get(0).getJSONArray("readBy").contains("E2001"));
        JSONObject push = server.rows("push_client").get(0);
        assertTrue(push.getBooleanValue("delivered"));
        AppHost.settleUntil(100, () -> server.rows("push_state").stream().anyMatch(s -> push.getString("msgId").equals(s.getString("msg_id"))));

        // back as the sender: the message was read
        AppHost.logout(main2);
        Activity chat3 = openChat(AppHost.login("13800000001", "Yum@1001"), "李建国", null);
        AppHost.settleUntil(100, () -> AppHost.texts(chat3).contains("已读"));
        assertFalse(AppHost.texts(chat3).contains("未读"));
    }
}
