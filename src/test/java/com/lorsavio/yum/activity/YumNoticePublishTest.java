/*
 * Runs the notice publishing flow end to end under Robolectric, logging in through AppHost as a
 * supervisor and then as a rep against a StubServer started for each test. The supervisor's notice
 * reaches the rep only through the server's sfa_notice rows and push record, so each step waits on
 * the server or the UI before going on. addNotice is the setup both tests share: it opens 公告管理,
 * checks that an empty title is refused, adds the notice and returns the refreshed list. The first
 * test carries the notice through push and reading; the second checks that editing survives the
 * screen being recreated.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorsavio.form.view.FormEditTextView;
import com.lorsavio.form.view.FormExpandSelectView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.activity.NoticeAddActivity;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import stubserver.StubServer;

/**
 * 公告管理 from the start: the supervisor writes a notice (a missing title is told first) and pushes it
 * to a rep; the rep's 通知公告 counts it unread under its type until the rep opens it, and the opened notice's
 * page shows its title and content.
 */
@RunWith(RobolectricTestRunner.class)
public class YumNoticePublishTest {
    /**
     * addNotice sets no type, yet the rep finds the notice under this type, at position 0 of the
     * types list.
     */
    private static final String TYPE = "调价及新品上市文件";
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

    @Test
    public void publishedNoticeIsUnreadForTheRepUntilOpened() throws Exception {
        Activity supervisor = AppHost.login("13800000002", "Yum@2001");
        Activity manage = addNotice(supervisor);

        // back on the list the new notice waits to be pushed; the push goes to the rep 张晓明
        AppHost.tap(AppHost.item(manage, "十二月新品上市").findViewById(com.lorsavio.lib.core.R.id.item_btn3));
        Activity send = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(send.findViewById(R.id.regionView));
        YumNoticeAndReportScreensTest.pickAll(send);
        AppHost.tap(send.findViewById(R.id.postView));
        YumNoticeAndReportScreensTest.pickAll(send);
        AppHost.tap(send.findViewById(R.id.confirmBtn));
        Activity emps = AppHost.start(shadowOf(send).getNextStartedActivity());
        AppHost.settleUntil(100, () -> AppHost.item(emps, "张晓明（业务代表）") != null);
        View rep = AppHost.item(emps, "张晓明（业务代表）");
        ListView list = (ListView) rep.getParent();
        // The row's index among the list's children is used as its position, which holds only
        // while the list is shown from its first row.
        list.performItemClick(rep, list.indexOfChild(rep), 0);
        ((TopBar) emps.findViewById(R.id.topBar)).getRightTextView().performClick();
        // The supervisor's part ends once the server marks the notice as pushed.
        AppHost.settleUntil(100, () -> "已推送".equals(server.rows("sfa_notice").get(0).getString("push_status")));

        // the rep's 通知公告: one unread under its type, read once opened
        AppHost.logout(supervisor);
        // The rep reaches the types list from the main screen's 通知公告 menu and then its 通知公告 item.
        Activity types = AppHost.open(AppHost.open(AppHost.login("13800000001", "Yum@1001"), "通知公告"), "通知公告");
        AppHost.settleUntil(100, () -> AppHost.item(types, TYPE + "（未读1条）") != null);
        ListView typeList = types.findViewById(R.id.listView);
        typeList.performItemClick(null, 0, 0);
        Activity notices = AppHost.start(shadowOf(types).getNextStartedActivity());
        AppHost.settleUntil(100, () -> AppHost.item(notices, "十二月新品上市") != null && AppHost.texts(notices).contains("未读公告 1条"));
        AppHost.tap(AppHost.item(notices, "十二月新品上市"));
        // The notice page is started for a result; its intent is copied and started so its content
        // can be checked.
        Intent page = shadowOf(notices).getNextStartedActivityForResult().intent;
        Activity opened = AppHost.start(new Intent(page));
        String url = shadowOf((WebView) opened.findViewById(com.lorsavio.lib.component.R.id.wb)).getLastLoadedUrl();
        // Robolectric's WebView renders nothing, so the page body is fetched directly from the URL
        // it last loaded and checked for the title and content.
        String body = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(body, body.contains("十二月新品上市") && body.contains("本月新品已到店，请各门店上架"));
        // Returning RESULT_OK makes the notice list reload; its header then shows 未读公告 with no
        // count.
        shadowOf(notices).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(AppHost.texts(notices).contains("未读公告"));
        // Resuming the types list by hand reloads its counts, after which the type's row shows the
        // bare name.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(types);
        AppHost.settleUntil(100, () -> AppHost.item(types, TYPE) != null);
    }

    /** A notice being changed stays that notice when its screen is made again (the device turned) before it is sent. */
    @Test
    public void changedNoticeIsUpdatedAfterTheScreenIsRecreated() throws Exception {
        Activity manage = addNotice(AppHost.login("13800000002", "Yum@2001"));
        AppHost.tap(AppHost.item(manage, "十二月新品上市").findViewById(com.lorsavio.lib.core.R.id.item_btn));
        // The edit screen is built through an ActivityController so that it can be recreated, as
        // on a device rotation.
        ActivityController<NoticeAddActivity> edit = Robolectric.buildActivity(NoticeAddActivity.class, AppHost.nextIntent(3000)).setup();
        edit.recreate();
        Activity changed = edit.get();
        ((FormEditTextView) changed.findViewById(com.lorsavio.lib.core.R.id.titleView)).setContent("十二月新品上市（更正）");
        ((FormExpandSelectView) changed.findViewById(com.lorsavio.lib.core.R.id.typeView)).setContent(TYPE);
        ((RemarkView) changed.findViewById(com.lorsavio.lib.core.R.id.contentView)).setContent("本月新品已到店，请各门店上架");
        AppHost.tap(changed.findViewById(com.lorsavio.lib.core.R.id.submitBtn));
        AppHost.settleUntil(100, changed::isFinishing);
        // A single row that now has the changed title shows that the edit updated the notice
        // rather than inserting a second one.
        assertEquals(1, server.rows("sfa_notice").size());
        assertEquals("十二月新品上市（更正）", server.rows("sfa_notice").get(0).getString("title"));
    }

    /** The supervisor adds 十二月新品上市 in 公告管理 (an empty title is refused first); returns the list showing it. */
    private static Activity addNotice(Activity supervisor) throws Exception {
        Activity manage = AppHost.open(AppHost.open(supervisor, "通知公告"), "公告管理");
        // The top bar's right text on the 公告管理 list opens the add screen.
        AppHost.tap(((TopBar) manage.findViewById(com.lorsavio.lib.core.R.id.panel_top)).getRightTextView());
        Activity add = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(add.findViewById(com.lorsavio.lib.core.R.id.submitBtn));
        assertEquals("请填写公告标题！", AppHost.texts(ShadowToast.getLatestToast().getView()).get(0));
        ((FormEditTextView) add.findViewById(com.lorsavio.lib.core.R.id.titleView)).setContent("十二月新品上市");
        ((RemarkView) add.findViewById(com.lorsavio.lib.core.R.id.contentView)).setContent("本月新品已到店，请各门店上架");
        AppHost.tap(add.findViewById(com.lorsavio.lib.core.R.id.submitBtn));
        AppHost.settleUntil(100, add::isFinishing);
        // The list is resumed by hand after the add screen finishes, so it reloads and shows the
        // new notice.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        AppHost.settleUntil(100, () -> AppHost.item(manage, "十二月新品上市") != null);
        return manage;
    }
}
