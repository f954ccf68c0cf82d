/*
 * Exercises the local message store without a server. openDb opens the database and saves one
 * contact before each test, and messages come in through ResultParseUtil.parseSingleMessages or
 * through a JPush broadcast to JGPushMessageReceiver. The checks read UnreadNumHelper's count,
 * then build ChatActivity or ChatAllHistoryFragment to see what the stored rows show. closeDb runs
 * after each test so that the next test opens the database again.
 */
package com.lorsavio.lib.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.push.jpush.JGPushMessageReceiver;
import com.lorsavio.lib.im.ui.activity.ChatActivity;
import com.lorsavio.lib.im.ui.activity.UnreadNumHelper;
import com.lorsavio.lib.im.ui.fragment.ChatAllHistoryFragment;
import com.lorsavio.lib.im.utils.ResultParseUtil;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.database.DefaultDbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImMessagesTest {
    /**
     * Stored as the device's own mobile; receive also compares senders against it to build the
     * target.
     */
    private static final String OWN_MOBILE = "13800000001";
    private static final String OTHER_MOBILE = "13800000002";

    @Before
    public void openDb() {
        // Sets the static app before DbMgr.init and the other database calls below run.
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        DbEditor.INSTANCE.putPromptly("mobile", OWN_MOBILE);
        DbEditor.INSTANCE.putPromptly("httpurl_action", "http://127.0.0.1:9/yum");
        IMUser other = new IMUser();
        other.setGuid("u2");
        other.setMobile(OTHER_MOBILE);
        other.setName("李四");
        // The saved contact gives the conversation with OTHER_MOBILE its name, 李四, which the
        // history test checks.
        DatabaseUtil.save(other);
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    /**
     * Wraps one text message in the group shape the parser takes, keyed by the sender's mobile,
     * and parses it with the source "Web".
     */
    private static void receive(String id, String from, String content) {
        JSONObject msg = new JSONObject();
        msg.put("id", id);
        msg.put("type", "TEXT");
        msg.put("content", content);
        // A fixed time, so every received message carries the same timestamp.
        msg.put("time", 1700000000000L);
        msg.put("fromUserMobile", from);
        // target is u2, the saved contact, when the sender is OWN_MOBILE, and u1 otherwise.
        msg.put("target", from.equals(OWN_MOBILE) ? "u2" : "u1");
        JSONObject group = new JSONObject();
        group.put("mobile", from);
        group.put("messages", new JSONArray().fluentAdd(msg));
        ResultParseUtil.parseSingleMessages(ImMessageHandler.getInstance(), group.toJSONString(), "Web", null);
    }

    /** A received message counts as unread once (the same id again does not), one's own message from another device does not, and opening the chat reads it. */
    @Test
    public void receivedMessageIsUnreadUntilTheChatIsOpened() {
        receive("m1", OTHER_MOBILE, "你好");
        // The same id arrives again; the test expects it to be counted only once.
        receive("m1", OTHER_MOBILE, "你好");
        // Sent from OWN_MOBILE, so it is stored but not counted as unread.
        receive("m2", OWN_MOBILE, "收到");
        // The count is 1 for m1 alone: the duplicate and the own message add nothing.
        assertEquals(1, UnreadNumHelper.getUnreadNum());

        // Both messages end up in the conversation keyed by OTHER_MOBILE, as the count of 2 below
        // shows.
        IMConversation conversation = IMConversation.getConversation(OTHER_MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("conversationId", conversation.getId());
        intent.putExtra("associatedId", OTHER_MOBILE);
        intent.putExtra("chatType", "Chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Building the chat activity is enough to mark the conversation read.
        assertEquals(0, UnreadNumHelper.getUnreadNum());
        ListView messages = chat.findViewById(R.id.listview);
        // 2 counts m1 once plus m2, so the duplicate was not stored a second time.
        assertEquals(2, messages.getAdapter().getCount());
        // Position 0 is the message that was received.
        android.view.View received = messages.getAdapter().getView(0, null, messages);
        assertEquals("你好", ((TextView) received.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    /** The messages tab lists the stored conversation under the sender's name with the last message. */
    @Test
    public void conversationListShowsStoredConversation() {
        receive("m1", OTHER_MOBILE, "明天开会");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idling the looper then runs its posted work
        // before the list is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatAllHistoryFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        ListView listView = activity.findViewById(R.id.listview);
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("明天开会", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // The unread badge counts the one received message.
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
    }

    /** A pushed notice is stored as unread; the same message delivered again (JPush and MQTT both carry it) does not undo its reading. */
    @Test
    public void pushedNoticeIsStoredOnce() {
        JSONObject content = new JSONObject();
        content.put("guid", "n1");
        content.put("title", "停电通知");
        content.put("content", "周六停电");
        JSONObject extras = new JSONObject();
        extras.put("msgId", "p1");
        extras.put("type", "NOTIFY");
        extras.put("action", "NOTIFY");
        extras.put("content", content);
        // The same intent is delivered twice below.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString());
        new JGPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals(1, UnreadNumHelper.getUnreadNum());
        assertEquals("停电通知", NotificationsInfo.getNotifiInfo("n1").getTitle());

        // Marked read between the two deliveries; the second delivery must not reset it, so the
        // count stays 0.
        NotificationsInfo.setRead("n1");
        new JGPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals(0, UnreadNumHelper.getUnreadNum());
    }
}
