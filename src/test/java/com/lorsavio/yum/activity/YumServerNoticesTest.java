/*
 * Tests the notice, sales-document, stock-limit and feedback screens under Robolectric, against a
 * server started for each test, with AppHost pointed at it before any login. Each test logs in,
 * settles, walks the main menu grid to a screen and checks the counts and rows the server
 * returned. It then acts on them (opens, deletes, marks read, filters) and checks that counts and
 * lists follow. Helpers draw a touch drag, set a screen's date range to the seeded month and query
 * it, find a feedback list page among the fragments, and pick an entry in a filter popup.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** 消息中心, 销售份额 and 库存信息, 库存上下限报表 and 反馈中心 show what the server holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class YumServerNoticesTest {

    /**
     * Started before each test and stopped after it; two expected page addresses are built from
     * its base URL.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // AppHost is pointed at this server before any login, so the login and the screens of the
        // test talk to it.
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A finger drawn over a view from one point to another. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // One down event, then five moves at t+20 to t+100 ms, each a fifth further along, then an
        // up at t+120 ms; for example, from x=980 to 20 the moves land at 788, 596, 404, 212 and
        // 20.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Chooses December 2026, the month of the seeded messages and documents, on the screen's dates and queries them. */
    private static void december(Activity screen, int dates) throws Exception {
        // Waits for the loading dialog of the screen's own first query to close, so its answer
        // cannot overwrite the range chosen below.
        AppHost.settleUntil(50, () -> !ShadowDialog.getLatestDialog().isShowing());
        DateTimeSelectionView view = screen.findViewById(dates);
        // The first and last day of the month bound the query, so every seeded item of that month
        // falls inside it.
        view.setStartdate(java.sql.Date.valueOf("2026-12-01"));
        view.setEnddate(java.sql.Date.valueOf("2026-12-31"));
        AppHost.tap(view.findViewById(com.lorsavio.lib.component.R.id.btn_query));
        // The second wait covers the query just started, so callers can read the list as soon as
        // this returns.
        AppHost.settleUntil(50, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * 消息中心: the rep's three unread messages are counted; opening the page message leaves two; deleting a plain one
     * (shown as read) leaves one, which a pull to refresh asks the server for; 全部已读 leaves none, and the unread list
     * reloaded from the server is empty.
     */
    @Test
    public void messageCenterCountsUnreadMessages() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        // Lets the work queued by login run before the menu grid is tapped.
        AppHost.settle(2000);
        Activity center = AppHost.tapMenu(AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "通知公告"), R.id.panel_recyclerview, "消息中心");
        assertTrue(AppHost.shown(center, "未读消息(3条)").contains("未读消息(3条)"));
        // The list shows only the chosen date range, so the seeded month is set before any row is
        // looked for.
        december(center, com.lorsavio.lib.im.R.id.panel_dateview);
        AppHost.settleUntil(50, () -> AppHost.item(center, "新品到货通知") != null);

        AppHost.tap(AppHost.item(center, "新品到货通知"));
        // Opening the page message starts a screen whose url extra is the server's notice page;
        // the check reads that recorded intent without starting it.
        assertEquals(server.baseUrl() + "/h5/notice/x300.html?type=1", shadowOf(center).getNextStartedActivity().getStringExtra("url"));
        AppHost.settle(500);
        // After the settle the header shows 2, the opened message now counting as read.
        assertTrue(AppHost.texts(center).contains("未读消息(2条)"));
        View row = AppHost.item(center, "系统升级通知");
        RecyclerView list = center.findViewById(com.lorsavio.lib.im.R.id.recyclerView);
        // y is the middle of the row in the list's own coordinates, so both drags below act on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // A swipe from the right edge across the row, then a touch that does not move near that
        // edge, brings up the dialog whose 确定 deletes the message.
        drag(list, list.getWidth() - 20, y, 20, y);
        drag(list, list.getWidth() - 5, y, list.getWidth() - 5, y);
        AppHost.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppHost.settle(500);
        assertEquals(null, AppHost.item(center, "系统升级通知"));
        // Dragging 800 px down from y=100 on the refresh layout starts the pull to refresh, whose
        // reload sets the header to 1.
        drag(center.findViewById(com.lorsavio.lib.im.R.id.refresh_notice_history), 100, 100, 100, 900);
        AppHost.settle(1000);
        assertTrue(AppHost.texts(center).contains("未读消息(1条)"));

        // The top bar's right text opens the choice that holds 全部已读.
        AppHost.tap(((TopBar) center.findViewById(com.lorsavio.lib.im.R.id.notifi_top_bar)).getRightTextView());
        AppHost.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部已读");
        AppHost.settle(1500);
        // The header then holds plain 未读消息 with no count, matched as a whole text.
        assertTrue(AppHost.texts(center).contains("未读消息"));
        // The message still unread before 全部已读 is gone from the unread list after the reload.
        assertEquals(null, AppHost.item(center, "考勤规则调整"));
    }

    /**
     * 销售份额 and 库存信息: the 销售数据 screen counts the rep's unread documents; opening one under 未读公告 leaves one
     * unread there, which the 销售数据 screen counts when opened again, and 全部公告 lists both again; 全部置为已读 of
     * 库存信息 leaves none under 未读公告 and its document under 全部公告.
     */
    @Test
    public void saleDocumentsCountedUntilRead() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        AppHost.settle(2000);
        Activity sales = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "销售数据");
        // Waits until the 销售数据 menu rows carry their unread counts, 2 on 销售份额 and 1 on 库存信息, each
        // count being one of the row's texts.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(sales, "销售份额")).contains("2") && AppHost.texts(AppHost.item(sales, "库存信息")).contains("1"));

        Activity quota = AppHost.tapMenu(sales, R.id.panel_recyclerview, "销售份额");
        assertTrue(AppHost.shown(quota, "未读公告 2条").contains("未读公告 2条"));
        // Both document screens take their dates from R.id.panel_dateview, unlike the message
        // center's own date view.
        december(quota, R.id.panel_dateview);
        AppHost.settleUntil(50, () -> AppHost.item(quota, "12月上旬销售份额通报") != null);
        ListView list = quota.findViewById(R.id.listview_notice_history);
        // The tab shown first lists both documents of the month.
        assertEquals(2, list.getAdapter().getCount());
        // radiobtn_content2 switches to 未读公告; the ListView found before the switch is read again
        // after it.
        AppHost.tap(quota.findViewById(R.id.radiobtn_content2));
        AppHost.settle(300);
        View doc = AppHost.item(quota, "12月上旬销售份额通报");
        // performItemClick on the list itself, with the row's own position, runs the item click
        // listener as a tap would.
        list.performItemClick(doc, list.getPositionForView(doc), 0);
        Intent page = AppHost.nextIntent(3000);
        // The document's page is addressed by its guid.
        assertTrue(page.getStringExtra("url").endsWith("sfa/notice/showContent.mvc?guid=SN02"));
        AppHost.settle(500);
        // Handing the page's intent back as an OK result makes the screen update; the checks below
        // run straight after it, without a settle.
        shadowOf(quota).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(AppHost.texts(quota).contains("未读公告 1条"));
        assertEquals(1, list.getAdapter().getCount());
        // The one row left unread must be the older document, and the one just read must be gone.
        AppHost.settleUntil(5, () -> AppHost.item(quota, "11月销售份额通报") != null && AppHost.item(quota, "12月上旬销售份额通报") == null);
        AppHost.tap(quota.findViewById(R.id.radiobtn_content));
        // Back on 全部公告 both documents are listed again; reading one changes only the unread tab.
        assertEquals(2, list.getAdapter().getCount());
        Activity again = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "销售数据");
        // Opening 销售数据 again from the main screen loads the counts again, so 销售份额 now shows 1.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(again, "销售份额")).contains("1"));

        Activity stock = AppHost.tapMenu(again, R.id.panel_recyclerview, "库存信息");
        assertTrue(AppHost.shown(stock, "未读公告 1条").contains("未读公告 1条"));
        december(stock, R.id.panel_dateview);
        AppHost.settleUntil(50, () -> AppHost.item(stock, "12月渠道库存通报") != null);
        AppHost.tap(stock.findViewById(R.id.radiobtn_content2));
        ListView stockList = stock.findViewById(R.id.listview_notice_history);
        assertEquals(1, stockList.getAdapter().getCount());
        AppHost.tap(((TopBar) stock.findViewById(R.id.notifi_top_bar)).getRightTextView());
        // The top bar's right text asks whether to mark everything read, and 是 confirms.
        AppHost.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        AppHost.settle(1500);
        assertTrue(AppHost.texts(stock).contains("未读公告"));
        // The unread tab is still selected, so its list is empty, while 全部公告 keeps the document.
        assertEquals(0, stockList.getAdapter().getCount());
        AppHost.tap(stock.findViewById(R.id.radiobtn_content));
        assertEquals(1, stockList.getAdapter().getCount());
        Activity last = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "销售数据");
        AppHost.settle(1000);
        // With nothing unread, the 库存信息 menu row holds only its title and no count text.
        assertEquals(Arrays.asList("库存信息"), AppHost.texts(AppHost.item(last, "库存信息")));
    }

    /**
     * 库存上下限报表: the rep sees his customer's stock against its limits and the totals, and choosing the other series
     * leaves none; the supervisor sees the figures per person under him.
     */
    @Test
    public void stockLimitsPerCustomerAndPerson() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        AppHost.settle(2000);
        Activity report = AppHost.tapMenu(AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "销售数据"), R.id.panel_recyclerview, "库存上下限报表");
        AppHost.settleUntil(50, () -> AppHost.item(report, "广州经销商") != null);
        // The rep's row holds the customer, its level and five figures; with one customer, the 合计
        // row repeats the same five.
        assertEquals(Arrays.asList("广州经销商", "A", "5", "20", "3", "12", "10"), AppHost.texts(AppHost.item(report, "广州经销商")));
        assertTrue(String.join(",", AppHost.texts(report)).contains("合计,5,20,3,12,10"));

        AppHost.tap(report.findViewById(R.id.alltype_layout));
        // The series filter opens in a popup window, read as the application's latest popup.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.settle(300);
        AppHost.tap(AppHost.find(popup, "X200系列"));
        AppHost.tap(popup.findViewById(R.id.btnSubmit));
        // A series with no stock leaves no customer rows, and the 合计 row shows zeros.
        AppHost.settleUntil(50, () -> AppHost.item(report, "广州经销商") == null);
        assertTrue(String.join(",", AppHost.texts(report)).contains("X200系列,合计,0,0,0,0,0"));

        AppHost.logout(main);
        // After the logout the supervisor signs in; his report lists one row per person under him,
        // with no level column, so a row has six texts instead of seven.
        Activity main2 = AppHost.login("13800000002", "Yum@2001");
        AppHost.settle(2000);
        Activity people = AppHost.tapMenu(AppHost.tapMenu(main2, com.lorsavio.lib.main.R.id.menuGrid, "销售数据"), R.id.panel_recyclerview, "库存上下限报表");
        AppHost.settleUntil(50, () -> AppHost.item(people, "王芳") != null);
        assertEquals(Arrays.asList("张晓明", "5", "20", "3", "12", "10"), AppHost.texts(AppHost.item(people, "张晓明")));
        assertEquals(Arrays.asList("王芳", "4", "15", "5", "6", "8"), AppHost.texts(AppHost.item(people, "王芳")));
        // The totals add the two people: 5+4=9, 20+15=35, 3+5=8, 12+6=18 and 10+8=18.
        assertTrue(String.join(",", AppHost.texts(people)).contains("合计,9,35,8,18,18"));
    }

    /** The list page of 反馈信息 (the tab at that place, as the pager adds them) or of 反馈跟踪 (-1) on the feedback screen. */
    private static View feedbackPage(Activity screen, int tab) {
        int i = 0;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // i counts only tagged feedback fragments, in the order the fragment manager returns
            // them, and short-circuiting keeps it unchanged for tab -1; for tab 1, the first
            // tagged fragment fails 0==1 and leaves i at 1, and the second matches.
            if (f instanceof com.lorsavio.yum.activity.feedback.FeedBackListFragment && (tab < 0 ? f.getTag() == null : f.getTag() != null && i++ == tab)) {
                return f.getView();
            }
        }
        // null when no fragment matches.
        return null;
    }

    /** Chooses an entry of the popup a filter box of a list page opens. */
    private static void choose(View page, int box, String entry) throws Exception {
        AppHost.tap(page.findViewById(box));
        // The popup is taken as the application's latest one; the settle after the choice lets the
        // filtered list reload before callers read it.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.settle(300);
        AppHost.tapText(popup, entry);
        AppHost.settle(1000);
    }

    /**
     * 反馈中心: the supervisor's counts (his 核算中心's feedback not completed; the feedback 待处理); 客户反馈 lists the
     * feedback 待处理, 处理中 (of a type chosen) and, under 反馈跟踪, of the last month of a 核算中心 chosen.
     */
    @Test
    public void customerFeedbackTabsFiltersAndCounts() throws Exception {
        Activity main = AppHost.login("13800000002", "Yum@2001");
        AppHost.settle(2000);
        Activity center = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "反馈中心");
        // Waits for both 反馈中心 menu counts together: 3 on 员工反馈 and 2 on 客户反馈.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(center, "员工反馈")).contains("3") && AppHost.texts(AppHost.item(center, "客户反馈")).contains("2"));

        Activity feedback = AppHost.tapMenu(center, R.id.panel_recyclerview, "客户反馈");
        // countTv shows the same 2 as the menu row, the feedback still 待处理.
        assertEquals("2", ((TextView) feedback.findViewById(R.id.countTv)).getText().toString());
        // Page 0, the first tagged page, is 待处理 and lists both of its items.
        assertTrue(AppHost.texts(feedbackPage(feedback, 0)).containsAll(Arrays.asList("X200 充电时机身发热", "X100 屏幕偶发闪烁")));
        // radiobtn_1 brings up 处理中, read as the second tagged page.
        AppHost.tap(feedback.findViewById(R.id.radiobtn_1));
        AppHost.settle(1000);
        assertTrue(AppHost.texts(feedbackPage(feedback, 1)).containsAll(Arrays.asList("维修网点排队时间长", "门店零售价低于指导价")));
        // Filtering 处理中 by the type 售后服务 keeps only the matching item.
        choose(feedbackPage(feedback, 1), R.id.apply_type_layout, "售后服务");
        assertTrue(AppHost.texts(feedbackPage(feedback, 1)).contains("维修网点排队时间长"));
        assertFalse(AppHost.texts(feedbackPage(feedback, 1)).contains("门店零售价低于指导价"));

        // radio_work2 switches to 反馈跟踪, whose page has no tag, hence the -1 below.
        AppHost.tap(feedback.findViewById(R.id.radio_work2));
        AppHost.settle(1000);
        assertTrue(AppHost.texts(feedbackPage(feedback, -1)).containsAll(Arrays.asList("近一个月", "X200 充电时机身发热", "维修网点排队时间长")));
        // Choosing the other 核算中心 replaces the tracking list with that center's feedback, so the
        // first center's item disappears.
        choose(feedbackPage(feedback, -1), R.id.manager_center_layout, "深圳核算中心");
        List<String> tracked = AppHost.texts(feedbackPage(feedback, -1));
        assertTrue(tracked.containsAll(Arrays.asList("X200 充电时机身发热", "X100 充电器接触不良")));
        assertFalse(tracked.contains("维修网点排队时间长"));
    }
}
