/*
 * Drives the yum report, reminder and notice screens under Robolectric against a StubServer that
 * setUp starts fresh for each test and tearDown stops. Each test enters a screen either through
 * its menu action, started from a plain BaseActivity host, or through its intent. It then asserts
 * on the screen's views and toasts and on the rows the server stored. storeNotice inserts a notice
 * through NetWorkMgr and blocks until the server holds it. pickAll completes a tree picker that an
 * opener has just started, and YumNoticePublishTest reuses it. The expected counts and texts come
 * from the server's seeded data.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.SelectInfoActivity;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumChancePointSubmitAction;
import com.lorsavio.yum.action.YumEventRemaindAction;
import com.lorsavio.yum.action.YumNoticeSubMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * 机会点上报, 事件提醒, 通知公告 types and the notice push flow, each opened the way the app opens
 * it and doing its work against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumNoticeAndReportScreensTest {
    private StubServer server;
    private Application app;
    /**
     * Menu actions start their screens from this host; its shadow records the started intent,
     * which each test then starts with AppHost.start.
     */
    private BaseActivity host;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        app = RuntimeEnvironment.getApplication();
        NetWorkMgr.INSTANCE.getBaseUrl();
        // The current user is set directly rather than through the login screen, so screens that
        // read the user's identity work without a login round trip.
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** The text of the app's last toast (its own toast view). */
    private static String toast() {
        // The app's toasts carry their own view, so the text is read from that view's first text
        // rather than from getTextOfLatestToast; this throws if no toast was shown.
        return AppHost.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    /** A notice stored on the server, unread, of the given type; its guid. */
    private String storeNotice(String type) throws InterruptedException {
        // A one-element array lets the callback lambda hand the guid back, since a lambda can only
        // capture effectively final locals.
        final String[] guid = new String[1];
        NetResultParser parser = new NetResultParser(app);
        // The guid is read from the server's first sfa_notice row, so this assumes the table was
        // empty; with an earlier notice there, get(0) would return that one instead.
        parser.setSuccessCallback(result -> guid[0] = server.rows("sfa_notice").get(0).getString("guid"));
        JSONObject notice = new JSONObject();
        notice.put("title", "十二月主推");
        notice.put("notice_type", type);
        notice.put("datatime", DateUtil.getCurrentDateTime());
        // Read status 0 makes the notice count as unread in the types list, and 未推送 is the push
        // status that the push test later sees turn into 已推送.
        notice.put("read_status", 0);
        notice.put("push_status", "未推送");
        NetWorkMgr.INSTANCE.execCloudInsert("sfa_notice", null, null, notice, null, parser);
        // The insert completes asynchronously, so await polls until the success callback has set
        // the guid.
        AppHost.await(() -> guid[0] != null);
        return guid[0];
    }

    /** A chance point needs its store; once reported, the store's visit console shows it under 机会点. */
    @Test
    public void chancePointIsReportedForTheChosenStore() throws Exception {
        // The action is called directly with a menu built from its title and key, instead of by
        // tapping the main screen.
        new YumChancePointSubmitAction().menuAction(host, AppHost.menu("机会点上报", "yum_chancepoint_submit"));
        YumChancePointSubmitActivity form = (YumChancePointSubmitActivity) AppHost.start(shadowOf(host).getNextStartedActivity());
        FormView formView = form.findViewById(com.lorsavio.lib.component.R.id.form_view);
        TopBar submit = form.findViewById(com.lorsavio.lib.component.R.id.form_topbar);
        // Submitting before a store is picked must be refused with this toast, and nothing is
        // sent.
        AppHost.tap(submit.getRightTextView());
        assertEquals("请选择门店！", ShadowToast.getTextOfLatestToast());
        AppHost.tap(formView.findRow("store_guid").getView());
        // The store row starts SelectInfoActivity; receiveResult then returns infoid and infoname
        // the way the picker would, and the test expects these to land as store_guid and
        // store_name.
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectInfoActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("infoid", "S1").putExtra("infoname", "华强北店"));
        ((RemarkView) formView.findRow("chance_point").getView()).setContent("可进驻新品专柜");

        AppHost.tap(submit.getRightTextView());
        AppHost.await(() -> !server.rows("bs_store_chance_point").isEmpty());
        JSONObject row = server.rows("bs_store_chance_point").get(0);
        assertEquals("S1", row.getString("store_guid"));
        assertEquals("华强北店", row.getString("store_name"));
        assertEquals("可进驻新品专柜", row.getString("chance_point"));

        // The store bean is built by hand with the picked store's guid, so the visit console loads
        // chance points for S1.
        com.lorsavio.yum.bean.YumStoreInfo store = new com.lorsavio.yum.bean.YumStoreInfo();
        store.setGuid("S1");
        store.setName("华强北店");
        Activity console = AppHost.start(new Intent(app, YumStoreVisitActivity2.class).putExtra("EXTRA_STOREID", "S1").putExtra("EXTRA_DATA", store));
        AppHost.settle(1000);
        // Tapping remark2 shows the console's 機会点 section; the assertion message prints every text
        // on screen if the chance point is missing.
        AppHost.tap(console.findViewById(R.id.remark2));
        assertTrue(AppHost.texts(console).toString(), AppHost.texts(console).contains("可进驻新品专柜"));
    }

    @Test
    public void eventRemindersShowTheUsersOwn() throws Exception {
        new YumEventRemaindAction().menuAction(host, AppHost.menu("事件提醒", "event_remainding"));
        Activity screen = AppHost.start(shadowOf(host).getNextStartedActivity());
        assertEquals("事件提醒", ((TopBar) screen.findViewById(R.id.topBar)).getTitle());
        ListView list = screen.findViewById(R.id.listView);
        // The list loads asynchronously; exactly one seeded reminder is expected, formatted as
        // time, two spaces, title, a newline and the content.
        AppHost.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-20 09:00  合同到期\n华强北店经销合同本月底到期，请及时续签", list.getAdapter().getItem(0));
    }

    @Test
    public void noticeTypesCountUnreadAndOpenTheirList() throws Exception {
        // One unread notice of this type is stored before the types list loads, so its row shows
        // the count.
        storeNotice("月度主推政策");
        new YumNoticeSubMenuAction().menuAction(host, AppHost.menu("通知公告", "notice/announce"));
        Activity types = AppHost.start(shadowOf(host).getNextStartedActivity());
        assertEquals("通知公告", ((TopBar) types.findViewById(R.id.topBar)).getTitle());
        ListView list = types.findViewById(R.id.listView);
        // Counts arrive asynchronously: row 1 waits for "（未读1条）" to be appended, while row 0,
        // which has no unread notice, shows the bare type name.
        AppHost.await(() -> "月度主推政策（未读1条）".equals(list.getAdapter().getItem(1)));
        assertEquals("调价及新品上市文件", list.getAdapter().getItem(0));

        // Clicking row 1 must open YumNoticeListActivity with the type name in EXTRA_DATA and the
        // unread count, 1, in EXTRA_UNREADED.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(types).getNextStartedActivity();
        assertEquals(YumNoticeListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("月度主推政策", opened.getStringExtra("EXTRA_DATA"));
        assertEquals(1, opened.getIntExtra("EXTRA_UNREADED", 0));
    }

    /** Picks every node of a tree picker opened for a result and confirms; the picker's result reaches the opener. */
    static void pickAll(Activity opener) throws Exception {
        // This consumes the intent the opener just started, so it must be called right after the
        // tap that opens the picker.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        Activity picker = AppHost.start(intent);
        RecyclerView tree = picker.findViewById(com.lorsavio.lib.main.R.id.recyclerView);
        // Settles until the tree shows a single root row; checking that root is what picks every
        // node.
        AppHost.settleUntil(100, () -> tree.getChildCount() == 1);
        tree.getChildAt(0).findViewById(R.id.checkLayout).performClick();
        ((TopBar) picker.findViewById(R.id.topBar)).getRightTextView().performClick();
        // Confirming finishes the picker; its result is then handed to the opener by hand with
        // RESULT_OK and no data.
        assertTrue(picker.isFinishing());
        shadowOf(opener).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @Test
    public void noticeIsPushedToThePickedEmployees() throws Exception {
        String guid = storeNotice("人事变动通知");
        // The send screen is opened by its intent action, with the notice guid in EXTRA_DATA.
        Activity send = AppHost.start(new Intent("yum_notice_send").putExtra("EXTRA_DATA", guid));
        AppHost.tap(send.findViewById(R.id.confirmBtn));
        // Confirming with no region is refused, so region and then post are picked before
        // confirming again.
        assertEquals("请选择区域！", toast());

        AppHost.tap(send.findViewById(R.id.regionView));
        pickAll(send);
        AppHost.tap(send.findViewById(R.id.postView));
        pickAll(send);
        AppHost.tap(send.findViewById(R.id.confirmBtn));
        Activity emps = AppHost.start(shadowOf(send).getNextStartedActivity());
        ListView list = emps.findViewById(R.id.listView);
        // Three employees match the whole region and post tree.
        AppHost.await(() -> list.getAdapter().getCount() == 3);
        TopBar topBar = emps.findViewById(R.id.topBar);
        topBar.getRightTextView().performClick();
        // Confirming with nobody checked is refused.
        assertEquals("请选择人员！", toast());

        // a search narrows the list; back clears the search first and the pick stays checked
        SearchLayoutView search = emps.findViewById(R.id.searchView);
        // A string shared by all three phone numbers keeps every row, while 王 narrows the list to
        // a single row.
        search.setContent("1380000000");
        assertEquals(3, list.getAdapter().getCount());
        search.setContent("王");
        assertEquals("王芳（业务代表）", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Back with search text clears the search instead of finishing the screen, and the row
        // checked while filtered stays checked.
        emps.onBackPressed();
        assertTrue(!emps.isFinishing() && search.isContentEmpty());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemCount());
        topBar.getRightTextView().performClick();
        // The push is sent only to the one checked employee; afterwards the notice is marked 已推送
        // and both screens finish.
        AppHost.await(() -> "已推送".equals(server.rows("sfa_notice").get(0).getString("push_status")));
        assertEquals("[\"E1002\"]", server.rows("notice_push").get(0).getJSONArray("emp_ids").toJSONString());
        AppHost.await(() -> send.isFinishing() && emps.isFinishing());
    }
}
