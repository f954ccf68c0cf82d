/*
 * Signs the seed rep in against a newly started stub server and walks the work tab and its
 * sub-menus by label. Each test taps menu items through AppHost.tapMenu and builds the activity
 * each tap starts. It then checks the screen class, the URL its WebView loaded, the texts it
 * shows, or rows the app wrote to the stub server. Some tests log out and sign in as the
 * supervisor to compare what each user sees.
 */
package com.lorsavio.yum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lorsavio.html.view.NvWebViewActivity;
import com.lorsavio.lib.comment.activity.CommentActivity;
import com.lorsavio.lib.comment.activity.CommentSubmitActivity;
import com.lorsavio.lib.comment.bean.CommentInfo;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.activity.NoticeAddListActivity;
import com.lorsavio.lib.core.activity.NoticeHistoryActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumAttendanceManageActivity;
import com.lorsavio.yum.activity.YumCustomerModuleSubMenuActivity;
import com.lorsavio.yum.activity.YumCustomerStockSubMenuActivity;
import com.lorsavio.yum.activity.YumStoreVisitFlowTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The seed user's menus on the work tab and under 通用功能 open their screens with their data. */
@RunWith(RobolectricTestRunner.class)
public class WorkTabMenusTest {

    private StubServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        AppHost.pointAt(server);
        main = AppHost.login("13800000001", "Yum@1001");
        // Lets the loading that follows sign-in finish before any menu is tapped.
        AppHost.settle(2000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity common() throws Exception {
        // Each call taps the grid again and returns the newly started 通用功能 screen.
        return AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "通用功能");
    }

    private static String loadedUrl(Activity page, int webViewId) {
        // Reads the last URL handed to the WebView's loadUrl, as Robolectric's shadow records it;
        // nothing is rendered.
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** 工作圈: a comment posted from its list is on the list when 工作圈 is opened again. */
    @Test
    public void workMomentsShowPostedComment() throws Exception {
        Activity common = common();
        Activity moments = AppHost.tapMenu(common, R.id.panel_recyclerview, "工作圈");
        assertEquals(CommentActivity.class, moments.getClass());
        // The top bar's right text opens the post screen; the started intent is then built by
        // hand.
        AppHost.tap(((TopBar) moments.findViewById(R.id.panel_top)).getRightTextView());
        CommentSubmitActivity submit = (CommentSubmitActivity) AppHost.start(AppHost.nextIntent(3000));
        JSONObject text = new JSONObject();
        text.put("content", "本周新开三家门店");
        ((RemarkView) submit.findViewById(R.id.panel_remarkview)).fill(text, "content");
        AppHost.tap(submit.findViewById(R.id.btn_confirm));
        // Polls up to 50 rounds for the post screen to close after the upload; the loop gives up
        // silently, leaving the outcome to the list checks below.
        for (int i = 0; i < 50 && !submit.isFinishing(); i++) {
            AppHost.settle(100);
        }

        // Opening 工作圈 again reloads the list; exactly one entry means only the posted comment is
        // there.
        ListView list = AppHost.tapMenu(common, R.id.panel_recyclerview, "工作圈").findViewById(R.id.panel_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("本周新开三家门店", ((CommentInfo) list.getAdapter().getItem(0)).getContent());
    }

    /** 公告, 发布公告, 网页, 表单 and H5应用 under 通用功能 open their screens; H5应用 its bundle fetched from the server. */
    @Test
    public void commonMenusOpenTheirScreens() throws Exception {
        Activity common = common();
        assertEquals(NoticeHistoryActivity.class, AppHost.tapMenu(common, R.id.panel_recyclerview, "公告").getClass());
        assertEquals(NoticeAddListActivity.class, AppHost.tapMenu(common, R.id.panel_recyclerview, "发布公告").getClass());
        Activity web = AppHost.tapMenu(common, R.id.panel_recyclerview, "网页");
        assertEquals(server.baseUrl() + "/h5/html_web/index.html", loadedUrl(web, R.id.panel_webview));
        Activity form = AppHost.tapMenu(common, R.id.panel_recyclerview, "表单");
        // 表单 loads the report page for one fixed report guid, on whatever host the URL names.
        assertTrue(loadedUrl(form, R.id.panel_webview).contains("m-report-page/index.html?guid=5c2d8e0a7b4f4e1d9a3c6b2f1e0d4a87"));

        NvWebViewActivity h5 = (NvWebViewActivity) AppHost.tapMenu(common, R.id.panel_recyclerview, "H5应用");
        // The H5 bundle is looked up on disk under the app's HTML resource root; reading the file
        // shows the bundle was stored there, not just its URL loaded.
        File page = new File(HtmlResourceHelper.getResRootPath(), "235/index.html");
        assertEquals("file://" + page.getPath(), loadedUrl(h5, com.lorsavio.html.R.id.nativewebview));
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("本月拜访门店"));
    }

    /** 客户管理 is a parent whose key has a handler: it opens its module screen, whose 传统门店数据上报 counts the user's three stores not yet reported. */
    @Test
    public void customerModuleOpensWithUnreportedStores() throws Exception {
        Activity module = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理");
        assertEquals(YumCustomerModuleSubMenuActivity.class, module.getClass());
        // Three of the user's stores are unreported, shown on the menu item as its count.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(module, "传统门店数据上报")).contains("3"));
    }

    /** 传统门店数据上报: the rep reports a store's sales of today; the list shows it reported with them, and 客户管理 counts one store fewer. */
    @Test
    public void storeSalesReportedFromCustomerModule() throws Exception {
        Activity list = AppHost.tapMenu(AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理"), R.id.panel_recyclerview, "传统门店数据上报");
        AppHost.settleUntil(50, () -> AppHost.item(list, "天河城旗舰店") != null);
        // A row's texts in order: name, status, four figures shown as -- before reporting, and the
        // action label.
        assertEquals(Arrays.asList("天河城旗舰店", "未上报", "--", "--", "--", "--", "上报"), AppHost.texts(AppHost.item(list, "天河城旗舰店")));
        AppHost.tap(AppHost.item(list, "天河城旗舰店").findViewById(R.id.store_report));
        Activity report = AppHost.start(AppHost.nextIntent(3000));
        android.widget.LinearLayout ranges = report.findViewById(R.id.main_list_view);
        // The figure rows load after the screen opens; inputs are filled only once the first row
        // exists.
        AppHost.settleUntil(50, () -> ranges.getChildCount() > 0);
        String[] counts = {"3", "2", "1", "8"};
        int[] inputs = {R.id.input1, R.id.input2, R.id.input3, R.id.input4};
        // Fills input1 to input4 with 3, 2, 1 and 8, which come back in that order in the reported
        // row below.
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) ranges.getChildAt(0).findViewById(inputs[i])).setText(counts[i]);
        }
        AppHost.tap(report.findViewById(R.id.commit_btn));
        // Waits for the report screen to close after commit before reopening the module.
        AppHost.settleUntil(50, report::isFinishing);

        Activity module = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理");
        // One store reported takes the unreported count from 3 to 2.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(module, "传统门店数据上报")).contains("2"));
        Activity again = AppHost.tapMenu(module, R.id.panel_recyclerview, "传统门店数据上报");
        AppHost.settleUntil(50, () -> AppHost.item(again, "天河城旗舰店") != null);
        // The same row now reads 已上报, the four figures entered, and 修改 in place of 上报.
        assertEquals(Arrays.asList("天河城旗舰店", "已上报", "3", "2", "1", "8", "修改"), AppHost.texts(AppHost.item(again, "天河城旗舰店")));
    }

    /** 专卖店数据上报: a shop the rep adds (brand, circle, status, place, area) is listed unreported; reporting last month's sales shows them. */
    @Test
    public void exclusiveShopAddedAndReported() throws Exception {
        Activity module = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理");
        AppHost.tap(AppHost.tapMenu(module, R.id.panel_recyclerview, "专卖店数据上报").findViewById(R.id.addBtn));
        Activity add = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settle(1000);
        // Each of brand, business circle and status opens a picker dialog whose commit is clicked
        // without choosing; the shop listed below as vivo天河路商圈 is the one these picks make.
        for (int field : new int[]{R.id.brand_tv, R.id.business_tv, R.id.status_tv}) {
            AppHost.tap(add.findViewById(field));
            ShadowDialog.getLatestDialog().findViewById(R.id.commitBtn).performClick();
        }
        AppHost.tap(add.findViewById(R.id.addressTv));
        PoiItem place = new PoiItem("P1", new LatLonPoint(23.13, 113.32), "天河城", "天河路208号");
        // Robolectric does not run the place picker, so its result is handed back to the add
        // screen as an OK result carrying the PoiItem.
        shadowOf(add).receiveResult(AppHost.nextIntent(3000), Activity.RESULT_OK, new Intent().putExtra("loction", place));
        ((EditText) add.findViewById(R.id.area_tv)).setText("85.5");
        AppHost.tap(add.findViewById(R.id.commit_btn));
        // The commit asks for confirmation in a popup window rather than a dialog, so it is found
        // through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update_commit).performClick();
        AppHost.settleUntil(50, add::isFinishing);

        Activity shops = AppHost.tapMenu(module, R.id.panel_recyclerview, "专卖店数据上报");
        AppHost.settleUntil(50, () -> AppHost.item(shops, "vivo天河路商圈") != null);
        assertTrue(AppHost.texts(AppHost.item(shops, "vivo天河路商圈")).containsAll(Arrays.asList("未上报", "上报")));
        AppHost.tap(AppHost.item(shops, "vivo天河路商圈").findViewById(R.id.store_report));
        // Tapping 上报 on this row opens a dialog taking one figure, last month's sales, shown after
        // commit as 上月销量：35.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputNumEdit)).setText("35");
        dialog.findViewById(R.id.update_commit).performClick();
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(shops, "vivo天河路商圈")).containsAll(Arrays.asList("已上报", "上月销量：35", "修改")));
    }

    /** 客户库存 is a leaf: its screen lists 订单信息, 订货逻辑 and 进销存报表, each opening its report for the user. */
    @Test
    public void customerStockOpensItsReports() throws Exception {
        YumCustomerStockSubMenuActivity stock = (YumCustomerStockSubMenuActivity) AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户库存");
        ListView list = stock.findViewById(R.id.panel_listview);
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("订单信息", "订货逻辑", "进销存报表")));
        // Clicks each row by position and builds the report screen it starts before the next
        // click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Activity report = AppHost.start(AppHost.nextIntent(3000));
            assertEquals(NaviWebViewActivity.class, report.getClass());
            // The report screen's texts include the clicked row's first text, its title.
            assertTrue(AppHost.texts(report).contains(AppHost.texts(list.getChildAt(i)).get(0)));
            String url = loadedUrl(report, R.id.panel_webview);
            // Each report URL carries a report guid and the user's guid E1001; the URL doubles as
            // the failure message.
            assertTrue(url, url.contains("m-report-page/index.html?guid=") && url.contains("E1001"));
        }
    }

    /**
     * The work tab's panel: today's plan, once approved, and one of its visits ended show in the rep's rates and today's
     * plan; the supervisor's panel shows his team's rate.
     */
    @Test
    public void panelShowsTodaysPlanAndRates() throws Exception {
        // Before any plan today, the rates read 0% and the plan slots 无.
        assertEquals(Arrays.asList("0%", "本月", "99", "季度得分", "2920", "月度得分", "0%", "0%", "无", "无", "无", "无"), panel(main));
        // LocalDate prints yyyy-MM-dd, the form written into visit_date below.
        String today = java.time.LocalDate.now().toString();
        // Inserts today's plan for two stores, still 未审核, through the app's own network layer so
        // it reaches the stub server.
        NetWorkMgr.INSTANCE.execCloudMultiInsert(JSON.parseArray("[{\"tableName\":\"bs_visit_plan\",\"values\":{\"emp_guid\":\"E1001\",\"visit_date\":\"" + today
                + "\",\"status\":\"未审核\",\"value\":[{\"store_guid\":\"S001\",\"store_name\":\"天河城旗舰店\",\"visit_time\":\"09:00~10:00\"},"
                + "{\"store_guid\":\"S002\",\"store_name\":\"体育西路专卖店\",\"visit_time\":\"14:00~15:00\"}]}}]"), null, null, null);
        AppHost.await(() -> server.rows("bs_visit_plan").size() == 1);
        // Approves the plan by its server-assigned guid, then begins and ends visit V1 at S001.
        NetWorkMgr.INSTANCE.execCloudUpdate("bs_visit_plan", server.rows("bs_visit_plan").get(0).getString("guid"), JSON.parseObject("{\"status\":\"通过\"}"), null);
        NetWorkMgr.INSTANCE.postJson("mobi2", "begin_visit", "{\"guid\":\"V1\",\"emp_guid\":\"E1001\",\"store_guid\":\"S001\",\"visit_date\":\"" + today + "\"}", null, null, false);
        AppHost.await(() -> server.rows("begin_visit").size() == 1);
        NetWorkMgr.INSTANCE.postJson("mobi2", "end_visit", "{\"guid\":\"V1\",\"data\":{\"end_time\":\"" + today + " 09:50:00\"}}", null, null, false);
        // Both writes are awaited so that the panel reloaded on the next sign-in sees the ended
        // visit and the approved plan.
        AppHost.await(() -> server.rows("begin_visit").get(0).get("end_time") != null && "通过".equals(server.rows("bs_visit_plan").get(0).getString("status")));
        AppHost.logout(main);
        Activity rep = AppHost.login("13800000001", "Yum@1001");
        // 50% matches one of the plan's two visits ended; the plan slots now list each visit time
        // and store.
        assertEquals(Arrays.asList("50%", "本月", "99", "季度得分", "2920", "月度得分", "50%", "33%", "09:00~10:00", "天河城旗舰店", "14:00~15:00", "体育西路专卖店"), panel(rep));
        AppHost.logout(rep);
        // The supervisor has no plan today, so his slots stay 无.
        assertEquals(Arrays.asList("50%", "本月", "102", "季度得分", "4720", "月度得分", "50%", "20%", "无", "无", "无", "无"), panel(AppHost.login("13800000002", "Yum@2001")));
    }

    /**
     * The supervisor's 团队管理 → 考勤打卡(新): today's clock-in and clock-out in the rule's hours, none punched; the
     * clock-in taken from its row (place, photo) shows there as punched, the clock-out still to come.
     */
    @Test
    public void newClockInShowsTheDaysPunch() throws Exception {
        // today a check day of the rule, whatever the weekday
        server.rows("attendance_config").get(0).put(new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"}[java.time.LocalDate.now().getDayOfWeek().getValue() - 1] + "_check", "1");
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1325);
        here.setLongitude(113.3230);
        // The shadow LocationManager returns this fix as the last known GPS location, which the
        // clock-in screen shows as 经度:113.323,纬度:23.1325, with the longitude's trailing zero
        // dropped.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppHost.logout(main);
        Activity team = AppHost.tapMenu(AppHost.login("13800000002", "Yum@2001"), com.lorsavio.lib.main.R.id.menuGrid, "团队管理");
        AppHost.tap(AppHost.item(team, "考勤打卡(新)"));
        // The controller is kept so the screen can be paused and resumed once the punch is made.
        ActivityController<YumAttendanceManageActivity> screen = Robolectric.buildActivity(YumAttendanceManageActivity.class, AppHost.nextIntent(5000)).setup();
        List<String> shown = AppHost.shown(screen.get(), "下班打卡(08:30~18:00)");
        // The last five texts: the day's state, then the label and state of the clock-in and
        // clock-out rows.
        assertEquals(Arrays.asList("未签到", "上班打卡(08:30~18:00)", "未打卡", "下班打卡(08:30~18:00)", "未打卡"), shown.subList(shown.size() - 5, shown.size()));
        ArrayList<View> row = new ArrayList<>();
        screen.get().getWindow().getDecorView().findViewsWithText(row, "上班打卡(08:30~18:00)", View.FIND_VIEWS_WITH_TEXT);
        // The tappable row is the parent of the view showing its label.
        AppHost.tap((View) row.get(0).getParent());
        Activity submit = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settleUntil(50, () -> AppHost.texts(submit).contains("重新定位"));
        YumStoreVisitFlowTest.addPhoto(submit, submit.findViewById(R.id.panel_image));
        AppHost.tap(submit.findViewById(R.id.panel_submit));
        AppHost.settleUntil(50, submit::isFinishing);
        // Cycles the screen through pause and resume before its texts are read again.
        screen.pause().resume();
        shown = AppHost.shown(screen.get(), "未签退");
        // Characters 11 to 15 of clock_time are its hour and minute; a punch at 08:45 compares
        // above 08:30 and is 迟到, while one at 08:30 is 正常.
        String at = server.rows("pssing-biz/attendance").get(0).getString("clock_time").substring(11, 16);
        assertEquals(Arrays.asList("未签退", "上班打卡(08:30~18:00)", at.compareTo("08:30") > 0 ? "迟到" : "正常", "经度:113.323,纬度:23.1325", at, "下班打卡(08:30~18:00)", "未打卡"),
                shown.subList(shown.size() - 7, shown.size()));
    }

    /** 通用功能 counts the user's open approval tasks on 审批. */
    @Test
    public void subMenuCountsOpenTasks() throws Exception {
        // One open task for the seed user, with its count shown before the label.
        assertEquals(Arrays.asList("1", "审批"), AppHost.texts(AppHost.item(common(), "审批")));
    }

    /** The figures and today's plan of the work tab's panel as first shown, once it has loaded. */
    private static List<String> panel(Activity main) throws Exception {
        android.widget.TextView task = main.findViewById(R.id.taskCompleteView);
        AppHost.settleUntil(50, () -> task.getText().length() > 0);
        // Waits a little more once the task figure has text, so the rest of the panel fills in
        // too.
        AppHost.settle(1000);
        List<String> shown = AppHost.texts(main.findViewById(R.id.mainUIView));
        // Drops the first four texts of the panel view so only the figures and plan slots remain.
        return shown.subList(4, shown.size());
    }
}
