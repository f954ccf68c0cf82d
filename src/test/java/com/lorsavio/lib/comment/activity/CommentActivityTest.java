/*
 * Runs the comment screens end to end against the stub server started by AppHost, bracketing each
 * test with its start and stop. The list is opened through CommentActivity.start from a plain host
 * activity, and the intent it fires is built into a real activity. Results between activities are
 * handed over by hand with receiveResult, and AppHost.await polls until asynchronous network work
 * shows in the views. A posted comment is checked both in the list it returned to and in lists
 * opened again, which can only have it from the server.
 */
package com.lorsavio.lib.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.comment.R;
import com.lorsavio.lib.comment.bean.CommentInfo;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * A comment written in CommentSubmitActivity is posted to the server, shows at once in the list it
 * was started from, and comes back from the server when the list is opened again; a reply to it
 * comes back under that comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Returns the stub server that tearDown stops, so every test gets its own server.
        server = AppHost.startApp();
        // as the application's start does: the network manager registers itself as NetPostMgr's host
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    private static CommentActivity openList(Activity host) {
        // The test reads back the intent start fired, so the built activity gets exactly the
        // extras start put in.
        CommentActivity.start(host, "评论", "visit", "biz-1", true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void postedCommentShowsInList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity list = openList(host);
        final ListView listView = list.findViewById(R.id.panel_listview);
        // The list shows a dialog while it loads; waiting until it hides makes the empty count
        // reflect the server's answer, not an unfinished load.
        AppHost.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, listView.getAdapter().getCount());

        ((TopBar) list.findViewById(R.id.panel_top)).getRightTextView().performClick();
        // The top bar's right text starts the submit screen for a result; its request intent is
        // matched again in receiveResult below.
        ShadowActivity.IntentForResult submitIntent = shadowOf(list).getNextStartedActivityForResult();
        final CommentSubmitActivity submit = Robolectric.buildActivity(CommentSubmitActivity.class, submitIntent.intent).setup().get();
        JSONObject text = new JSONObject();
        text.put("content", "陈列整齐，补货及时");
        ((RemarkView) submit.findViewById(R.id.panel_remarkview)).fill(text, "content");
        submit.findViewById(R.id.btn_confirm).performClick();
        // Posting is asynchronous, and the result intent is only set once the server has answered.
        AppHost.await(() -> shadowOf(submit).getResultIntent() != null);
        // Feeding the submit result to the list is what adds the comment to it without reloading,
        // as the next two asserts check.
        shadowOf(list).receiveResult(submitIntent.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());

        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("陈列整齐，补货及时", ((CommentInfo) listView.getAdapter().getItem(0)).getContent());

        // A second list opened from the same host has nothing local, so its comment must come back
        // from the server.
        final CommentActivity second = openList(host);
        final ListView reopened = second.findViewById(R.id.panel_listview);
        AppHost.await(() -> reopened.getAdapter().getCount() > 0);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals("陈列整齐，补货及时", ((CommentInfo) reopened.getAdapter().getItem(0)).getContent());

        // the double-click guard's last click time is a static that outlives each test's clock
        AppHost.forgetTaps();
        // Together with forgetTaps, moving the clock on lets the following click pass the
        // double-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reopened.getAdapter().getView(0, null, reopened).findViewById(R.id.comment).performClick();
        ShadowActivity.IntentForResult replyIntent = shadowOf(second).getNextStartedActivityForResult();
        final SimpleCommentSubmitActivity reply = Robolectric.buildActivity(SimpleCommentSubmitActivity.class, replyIntent.intent).setup().get();
        ((TextView) reply.findViewById(R.id.panel_content)).setText("已安排补货");
        // Advanced again so the confirm click is not taken as a repeat of the tap on the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reply.findViewById(R.id.btn_confirm).performClick();
        AppHost.await(() -> shadowOf(reply).getResultIntent() != null);
        // The reply's result is not handed back; a third list is opened instead, so the reply must
        // come from the server, nested under the first comment.
        final ListView third = openList(host).findViewById(R.id.panel_listview);
        AppHost.await(() -> third.getAdapter().getCount() > 0);
        assertEquals("已安排补货", ((CommentInfo) third.getAdapter().getItem(0)).getReplies().get(0).getContent());
    }
}
