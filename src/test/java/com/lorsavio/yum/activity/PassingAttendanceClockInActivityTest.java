/*
 * Exercises the clock-in screen end to end under Robolectric. setUp starts the app, initialises
 * LocateManager and plants a fixed GPS last-known location, so locating the place row gives known
 * coordinates. open launches the screen through its static start method and waits until the
 * server-loaded form has its place row "F1". takePhoto drives the camera screen the photo row
 * opens and feeds its result back. The tests then check the rows the stub server stored through
 * server.rows, the record list, and the supervisor's team screens.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.cameraview.CameraView;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumDWQJAction;
import com.lorsavio.yum.action.YumTeamManagerSubMenuAction;
import com.lorsavio.yum.action.YumTestAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * Clock-in: the clock-in form comes from the stand-in server; a punch takes the device's position
 * (tapping the place row) and a photo, is stored there, a second one is the clock-out, and the top
 * bar's "记录" lists both with their time and place; the supervisor's team views show the rep's day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassingAttendanceClockInActivityTest {
    /**
     * Id of the clock-in form. The server keeps submitted punches under this key, and the tests
     * count its rows to know a submit has arrived.
     */
    private static final String CLOCKIN_FORM = "996BCB23A18BCA74E050840A063968FF";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // the locate config of the data sync names the Baidu client, which reports the device's position
        LocateManager.INSTANCE.init(app, LocateSupportProvider.create(LocateSupportProvider.MAP_BAIDU));
        // The planted position. Its latitude 23.1325 is what the first test expects back in the
        // stored "F1_lat" field.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1325);
        here.setLongitude(113.3230);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** The page the pager has in view (its current item's). */
    private static View page(ViewPager pager) {
        // Scans children until one's left edge equals the current item times the pager width. For
        // example, item 1 in a 720-wide pager is the child whose left is 720. The loop has no
        // bound, so the current page must already be laid out as a child.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
    }

    /**
     * Depth-first search for the first view, this one or a descendant, that has a click listener.
     * Returns null when none has one. It lets a tap reach the part of a row that reacts.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A plain host Activity lets the static start method build its Intent. The clock-in screen is
     * then built from the captured Intent, because Robolectric records started activities rather
     * than running them.
     */
    private PassingAttendanceClockInActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassingAttendanceClockInActivity.start(host, "考勤打卡");
        PassingAttendanceClockInActivity clockIn = Robolectric.buildActivity(PassingAttendanceClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView form = clockIn.findViewById(R.id.formView);
        // The form's rows arrive from the server asynchronously. Waiting for "F1" keeps the later
        // findRowByKey calls from returning null.
        AppHost.await(() -> form.findRowByKey("F1") != null);
        return clockIn;
    }

    /** Takes a photo on the camera screen the photo row opens. */
    private static void takePhoto(Activity form, View photoRow) throws Exception {
        clickable(photoRow).performClick();
        // The Intent that opened the camera is kept so the result can later be delivered against
        // it.
        Intent intent = shadowOf(form).getNextStartedActivity();
        Activity camera = AppHost.start(intent);
        AppHost.settle(300);
        // A 64×48 solid bitmap is set as the camera view's preview frame, so capture has an image
        // to take.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3A7BD5);
        ((CameraView) camera.findViewById(com.lorsavio.lib.component.R.id.camera)).setPreviewFrame(frame);
        AppHost.tap(camera.findViewById(com.lorsavio.lib.component.R.id.btn_capture));
        // Confirm is tapped again, up to 20 times with a 200 settle before each tap, until the
        // camera screen reports RESULT_OK. This means a confirm that is not ready right after
        // capture does not fail the test.
        for (int i = 0; i < 20 && shadowOf(camera).getResultCode() != Activity.RESULT_OK; i++) {
            AppHost.settle(200);
            AppHost.tap(camera.findViewById(com.lorsavio.lib.component.R.id.btn_confirm));
        }
        // Hands the camera's result to the form screen as a returned activity result would. The
        // settle then lets the photo be attached.
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.settle(1000);
    }

    @Test
    public void clockInAndOutAreStoredAndListed() throws Exception {
        PassingAttendanceClockInActivity clockIn = open();
        assertTrue(AppHost.texts(clockIn).contains("记录"));
        FormModuleView form = clockIn.findViewById(R.id.formView);
        // the place is required: nothing is sent before it is located
        AppHost.tap(clockIn.findViewById(R.id.tv_submit));
        assertEquals("请定位打卡位置", ShadowToast.getTextOfLatestToast());
        // Tapping the place row makes the screen locate, which yields the planted coordinates.
        AppHost.tap(form.findRowByKey("F1").getView());
        AppHost.settle(500);
        takePhoto(clockIn, form.findRowByKey("F14").getView());
        // F2 is the remark; the record list later shows it as "备注: 早班".
        form.findRowByKey("F2").setValue("早班");
        AppHost.tap(clockIn.findViewById(R.id.tv_submit));
        // The first punch is the clock-in, so the test waits for exactly one stored row.
        AppHost.await(() -> server.rows(CLOCKIN_FORM).size() == 1);
        JSONObject in = server.rows(CLOCKIN_FORM).get(0);
        assertEquals("23.1325", in.getString("F1_lat"));
        assertEquals("早班", in.getString("F2"));
        AppHost.await(() -> server.rows("file").size() == 1);
        // The photo is stored as a separate "file" row. F14 holds its name without the extension,
        // so the regex strips the last dot and what follows, e.g. "abc.jpg" compares as "abc".
        assertEquals(in.getString("F14"), server.rows("file").get(0).getString("name").replaceAll("\\.[^.]*$", ""));

        // Opening the screen a second time gives the clock-out. It is sent with only the place,
        // and the row count goes from 1 to 2.
        PassingAttendanceClockInActivity clockOut = open();
        AppHost.tap(((FormModuleView) clockOut.findViewById(R.id.formView)).findRowByKey("F1").getView());
        AppHost.settle(500);
        AppHost.tap(clockOut.findViewById(R.id.tv_submit));
        AppHost.await(() -> server.rows(CLOCKIN_FORM).size() == 2);

        // The top bar's right item, shown as "记录", must start the record list screen.
        AppHost.tap(clockOut.findViewById(R.id.topbar_right));
        Intent list = shadowOf(clockOut).getNextStartedActivity();
        assertEquals(PassingAttendanceClockInListActivity.class.getName(), list.getComponent().getClassName());
        Activity records = AppHost.start(list);
        ListView listView = records.findViewById(R.id.panel_listview);
        AppHost.await(() -> listView.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            List<String> row = AppHost.texts(listView.getAdapter().getView(i, null, listView));
            // Each of the two rows must contain the clock-in's address. Its last text must begin
            // with "打卡时间: " plus the first ten characters of the clock-in's create_time.
            assertTrue(row.toString(), row.contains(in.getString("F1_address")) && row.get(row.size() - 1).startsWith("打卡时间: " + in.getString("create_time").substring(0, 10)));
        }
        // Only row 0 is checked for the remark, and only the clock-in was sent with one, so the
        // clock-in must be listed first.
        assertTrue(AppHost.texts(listView.getAdapter().getView(0, null, listView)).contains("备注: 早班"));
    }

    /**
     * The rep clocks in and out and takes today off (离岗请假); the supervisor's 新考勤 (团队管理) shows him on the team
     * page and its 请假 list, the rule page the rule the punches are measured by, 排班日历 switched to the rep his leave,
     * and the team list his supervisor's people. No tap before the team page: each moves the app's clock a day.
     */
    @Test
    public void supervisorSeesTheRepsDayOnTheTeamViews() throws Exception {
        // Signs in as the rep who makes the punches and the leave.
        AppHost.signIn("E1001", "YW1001", "张晓明", "业务代表");
        // Each punch waits for the stored count to reach i before the next open, so the second
        // punch does not overlap the first submit. The value n is a final copy of i for the
        // lambda.
        for (int i = 1; i <= 2; i++) {
            PassingAttendanceClockInActivity punch = open();
            AppHost.tap(((FormModuleView) punch.findViewById(R.id.formView)).findRowByKey("F1").getView());
            AppHost.settle(500);
            AppHost.tap(punch.findViewById(R.id.tv_submit));
            final int n = i;
            AppHost.await(() -> server.rows(CLOCKIN_FORM).size() == n);
        }
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Leave is filed through the 离岗请假 action, reusing YumVisitSummaryAndLeaveTest's helpers.
        // The wait ends when a row appears under "bs_emp_rest".
        new YumDWQJAction().menuAction(host, AppHost.menu("离岗请假", "leave_out"));
        Activity leave = AppHost.start(shadowOf(host).getNextStartedActivity());
        YumVisitSummaryAndLeaveTest.fillLeave(leave);
        YumVisitSummaryAndLeaveTest.submitConfirmed(leave);
        AppHost.settleUntil(50, () -> !server.rows("bs_emp_rest").isEmpty());

        // Logging in as the supervisor makes him the user for all the team views below.
        BaseActivity main = (BaseActivity) AppHost.login("13800000002", "Yum@2001");
        new YumTeamManagerSubMenuAction().menuAction(main, AppHost.menu("新考勤", "yum_submenu_new_attendance"));
        Activity hub = AppHost.start(shadowOf(main).getNextStartedActivity());
        FlowRadioGroup tabs = hub.findViewById(R.id.radiogroup);
        // radio_work3 switches the hub to its team page; the wait below ends once "请假 (1)" is
        // shown.
        tabs.check(R.id.radio_work3);
        // 总数 2, 1 punched, 1 on leave
        List<String> shown = AppHost.shown(hub, "请假 (1)");
        assertTrue(shown.toString(), shown.contains("总数:2") && ((TextView) hub.findViewById(R.id.people_detail_count)).getText().toString().equals("1"));
        // the labelled tabs turn the pager to his own figures and back to the team's
        ViewPager pages = hub.findViewById(R.id.approve_pager);
        AppHost.find(pages.getRootView(), "我的统计").performClick();
        // The "我的统计" page must show the supervisor's own name, and "团队统计" must bring back the team
        // total.
        assertTrue(AppHost.texts(page(pages)).contains("李建国"));
        AppHost.find(pages.getRootView(), "团队统计").performClick();
        assertTrue(AppHost.texts(page(pages)).contains("总数:2"));
        // look_info_layout opens the detail screen, whose tabs start with 异常（1） and 正常（0）.
        hub.findViewById(R.id.look_info_layout).performClick();
        Activity detail = AppHost.start(shadowOf(hub).getNextStartedActivity());
        assertTrue(AppHost.shown(detail, "异常（1）").contains("正常（0）"));
        // 异常 lists the rep by his leave, 正常 has nobody
        AppHost.find(detail.findViewById(R.id.radiogroup), "异常（1）").performClick();
        AppHost.shown(detail, "请假（1）");
        // The label is matched with its two leading spaces, as it stands on screen.
        AppHost.find(detail.getWindow().getDecorView(), "  请假（1）").performClick();
        assertTrue(AppHost.shown(detail, "张晓明").contains("张晓明"));
        AppHost.find(detail.findViewById(R.id.radiogroup), "正常（0）").performClick();
        // Switching to 正常 must remove the rep's name from the screen.
        AppHost.settleUntil(50, () -> !AppHost.texts(detail).contains("张晓明"));
        // leave_num_tv opens the on-leave list, which must show the rep's area and role line.
        hub.findViewById(R.id.leave_num_tv).performClick();
        Activity onLeave = AppHost.start(shadowOf(hub).getNextStartedActivity());
        shown = AppHost.shown(onLeave, "张晓明");
        assertTrue(shown.toString(), shown.contains("广州一区 | 业务代表"));

        // radio_work4 builds its page asynchronously, hence the wait for person_layout before
        // tapping it. That tap opens a people picker for a result.
        tabs.check(R.id.radio_work4);
        AppHost.settleUntil(50, () -> hub.findViewById(R.id.person_layout) != null);
        hub.findViewById(R.id.person_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        Activity people = AppHost.start(pick.intent);
        ((RecyclerView) people.findViewById(R.id.people_listview)).getChildAt(0).findViewById(R.id.main_layout).performClick();
        // The first person row's selection is handed back to the hub. The calendar must then show
        // the rep's leave reason and store.
        shadowOf(hub).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        shown = AppHost.shown(hub, "请假 :家中有事");
        assertTrue(shown.toString(), shown.contains("张晓明") && shown.toString().contains("天河城旗舰店"));

        // radio_work1 is the tab whose look_rule_tv opens the rule page. The wait ends when the
        // shift "08:30-18:00[排班日历]" is shown.
        tabs.check(R.id.radio_work1);
        hub.findViewById(R.id.look_rule_tv).performClick();
        Activity rule = AppHost.start(shadowOf(hub).getNextStartedActivity());
        shown = AppHost.shown(rule, "08:30-18:00[排班日历]");
        assertTrue(shown.toString(), shown.contains("考勤日：周一、周二、周三、周四、周五，打卡范围500米") && shown.contains("广州市越秀区中山五路示例大厦"));

        // YumTestAction's "人员列表" opens the team list. Tapping the supervisor's item must list the
        // rep under him.
        new YumTestAction().menuAction(main, AppHost.menu("人员列表", "test"));
        Activity team = AppHost.start(shadowOf(main).getNextStartedActivity());
        AppHost.settleUntil(50, () -> AppHost.item(team, "李建国") != null);
        AppHost.tap(AppHost.item(team, "李建国"));
        AppHost.settleUntil(50, () -> AppHost.item(team, "张晓明") != null);
    }
}
