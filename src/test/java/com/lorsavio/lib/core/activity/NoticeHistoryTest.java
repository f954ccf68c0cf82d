/*
 * Drives the notice inbox end to end against a StubServer that setUp starts and tearDown stops for
 * each test. One test stores a notice through NetWorkMgr and waits for it, then checks the inbox
 * list, the unread tab, the read receipt sent when the notice is opened, and both tabs after
 * coming back. The other test checks how the notice page's WebViewClient routes links. setUp has
 * to run first, because both tests need the server, the base URL and the signed-in user.
 */
package com.lorsavio.lib.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A notice stored on the server shows unread in the notice inbox, under 未读公告 too; opening it sends
 * the read receipt and starts the page by action HtmlInfoActivity, and back from it 未读公告 lists none
 * while 全部公告 still lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeHistoryTest {
    /**
     * Tests read this server's stored rows to check what the app sent, such as read_status on the
     * sfa_notice row.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        // Serves as the context for NetResultParser and as the package manager that resolves the
        // started intent.
        app = RuntimeEnvironment.getApplication();
        NetWorkMgr.INSTANCE.getBaseUrl();
        // Sets the current user before any request is made or activity is built, since the inserts
        // and the inbox both run after setUp.
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    @Test
    public void storedNoticeShowsAndOpensAsRead() throws Exception {
        // A one-element array lets the callback lambda, which may capture only effectively final
        // locals, flip the flag that AppHost.await polls.
        final boolean[] stored = new boolean[1];
        NetResultParser parser = new NetResultParser(app);
        parser.setSuccessCallback(result -> stored[0] = true);
        JSONObject notice = new JSONObject();
        notice.put("title", "盘点通知");
        notice.put("abstracts", "本周五全员盘点");
        notice.put("datatime", DateUtil.getCurrentDateTime());
        // A read_status of 0 makes the notice count as unread; later the test waits for this same
        // server row to hold 1.
        notice.put("read_status", 0);
        // The insert is asynchronous and only the success callback shows that the row exists, so
        // the activity is built after the await and not before.
        NetWorkMgr.INSTANCE.execCloudInsert("sfa_notice", null, null, notice, null, parser);
        AppHost.await(() -> stored[0]);

        // setup() runs create, start and resume, so the inbox starts loading here.
        NoticeHistoryActivity activity = Robolectric.buildActivity(NoticeHistoryActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview_notice_history);
        // Both counts are awaited: the adapter count shows the data arrived, and the child count
        // shows a row view was laid out, which getChildAt(0) below needs.
        AppHost.await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("盘点通知", ((TextView) list.getChildAt(0).findViewById(R.id.notice_title)).getText().toString());
        // 0 is View.VISIBLE, so the unread marker is shown.
        assertEquals(0, list.getChildAt(0).findViewById(R.id.notice_is_read).getVisibility());
        final TextView unread = activity.findViewById(R.id.radiobtn_content2);
        // The tab label carries the unread count, which is 1 after the single insert.
        AppHost.await(() -> unread.getText().toString().equals("未读公告 1条"));
        AppHost.tap(unread);
        // With the unread tab selected, the one unread notice is still listed.
        assertEquals(1, list.getAdapter().getCount());

        AppHost.tap(list.getChildAt(0));
        // Robolectric records started intents instead of launching them, so the opened page is
        // checked through its intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.HtmlInfoActivity", opened.getAction());
        // Resolving the action through the package manager checks which activity the manifest maps
        // it to.
        assertEquals("com.lorsavio.lib.component.activity.MyWebViewAcitivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // Waits for the read receipt to reach the server row before the return is faked.
        AppHost.await(() -> server.rows("sfa_notice").get(0).getIntValue("read_status") == 1);
        // Delivers the page's result as if the user came back; the unread tab is still selected,
        // so the reloaded list now holds none.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getCount());
        // Switching to the all-notices tab lists the notice again, now as read.
        AppHost.tap(activity.findViewById(R.id.radiobtn_content));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A notice page's link within its own server stays in the page; a link to another site opens outside it, in the browser. */
    @Test
    public void noticePageOpensOtherSitesOutside() throws Exception {
        // The page is opened with the same action a notice tap uses, and the url extra points at a
        // page on the server.
        Activity page = AppHost.start(new Intent("android.intent.action.HtmlInfoActivity").putExtra("url", server.baseUrl() + "/h5/notice/x300.html"));
        WebView web = page.findViewById(R.id.wb);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/h5/notice/other.html"));
        // true means the client handled the link, here by starting the ACTION_VIEW intent checked
        // below.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/news.html"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/news.html", opened.getDataString());
    }
}
