/*
 * Tests the attendance hub opened by the attendance_manager_main action. Data is seeded by posting
 * straight to the StubServer's HTTP endpoints, not through the screens. Before every test the user
 * is E1001 in tenant 1765; the second test seeds as E1001 and then switches to E2001, so the
 * supervisor's screens read the rep's records. Tabs are changed through the FlowRadioGroup and
 * calendar pages through CalendarView.scrollToCalendar. AppHost.shown waits for a given text
 * before the assertions read the screen.
 */
package com.lorsavio.yum.activity.attendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.haibin.calendarview.CalendarView;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/**
 * The attendance hub (push action attendance_manager_main) against the stand-in server: a punch and a 补卡 application show on its 打卡, 统计 and 补卡 tabs; 排班日历 shows the month on the attendance rule;
 * a supervisor's punch outside the fence is refused, and the supervisor's 考勤台历 shows a rep's day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceManagerMainActivityTest {

    /**
     * Created in setUp and stopped in tearDown; tests read stored rows from it by table name.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        // The identity is set both in DbEditor and in the in-memory user info; the supervisor test
        // later changes both.
        DbEditor.INSTANCE.put("userGuid", "E1001");
        DbEditor.INSTANCE.put("tenantId", "1765");
        DbEditor.INSTANCE.commit();
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** What the punch and 补卡 screens send, as user E1001. */
    private void send(String path, String json) throws Exception {
        // Posts the body to the server's path with an emp_guid header naming the sender.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("emp_guid", "E1001");
        // comm-form paths take form-encoded bodies; every other path takes JSON.
        c.setRequestProperty("Content-Type", path.contains("comm-form") ? "application/x-www-form-urlencoded" : "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body is written as UTF-8 so the Chinese text reaches the server unchanged.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode blocks until the server answers, so the data is stored before the next
        // line runs.
        c.getResponseCode();
    }

    @Test
    public void punchShowsOnCheckOnStatisticsAndCardTabs() throws Exception {
        // Only one punch is made, so the hub should next offer the clock-out punch and count one
        // missing punch.
        send("/jsbs-vmsg/attendance/punch", "{\"punchType\":1,\"lat\":\"23.13\",\"lon\":\"113.32\",\"address\":\"天河路\"}");
        send("/jsbs-vmsg/attendance/loseApply/supplementaryApply", "{\"empId\":\"E1001\",\"date\":\"2024-05-06\",\"time\":\"18:00\",\"part\":1,\"remark\":\"忘记打卡\"}");
        Activity hub = AppHost.start(new Intent("attendance_manager_main"));

        // 今日已打一次卡：按钮转为下班打卡
        List<String> shown = AppHost.shown(hub, "下班打卡");
        assertTrue(shown.toString(), shown.contains("下班打卡"));

        // 本月出勤一天，只打一次卡记一次缺卡
        FlowRadioGroup tabs = hub.findViewById(R.id.radiogroup);
        // radio_work3 is the statistics tab, which should show one day of attendance.
        tabs.check(R.id.radio_work3);
        shown = AppHost.shown(hub, "1天");
        assertTrue(shown.toString(), shown.contains("1天") && shown.contains("统计"));

        // radio_work2 is the 补卡 tab, which lists the application sent above with its reason and
        // the applicant's name.
        tabs.check(R.id.radio_work2);
        shown = AppHost.shown(hub, "缺卡原因：忘记打卡");
        assertTrue(shown.toString(), shown.contains("缺卡原因：忘记打卡") && shown.contains("张晓明申请"));

        // 排班日历按考勤规则：本月第一个周一上班（班次时间、本人门店），其后的周日休息
        tabs.check(R.id.radio_work4);
        AppHost.settle(500);
        // Starts at day 1 and steps forward until Monday; if the 1st is a Thursday it stops on the
        // 5th. The first Monday is always on day 1 to 7.
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_MONTH, 1);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        CalendarView calendar = hub.findViewById(R.id.calendarView);
        // Calendar months count from 0 while scrollToCalendar takes months 1–12, hence the +1.
        calendar.scrollToCalendar(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH));
        shown = AppHost.shown(hub, "08:30-18:00");
        assertTrue(shown.toString(), shown.contains("08:30-18:00") && shown.toString().contains("天河城旗舰店"));
        // Six days after the first Monday is the following Sunday, at most day 13, so it stays
        // inside the month.
        calendar.scrollToCalendar(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH) + 6);
        shown = AppHost.texts(hub);
        assertTrue(shown.toString(), shown.contains("今天休息哦~") && !shown.contains("08:30-18:00"));
    }

    /** The supervisor's punch far from every fence says so; his 考勤台历, switched to the rep, shows the rep's clock-in and clock-out with their place. */
    @Test
    public void supervisorIsFencedAndSeesTheRepsDay() throws Exception {
        // Two records are posted for E1001 with the remarks 早班 and 下班; the second one's remark is
        // checked at the end.
        for (String remark : new String[]{"早班", "下班"}) {
            send("/data-service/comm-form/insert", "form_guid=996BCB23A18BCA74E050840A063968FF&user_guid=E1001&data_json="
                    + java.net.URLEncoder.encode("{\"F1_address\":\"天河路208号\",\"F1_lat\":\"23.1322\",\"F1_lng\":\"113.3227\",\"F2\":\"" + remark + "\"}", "UTF-8"));
        }
        // create_time is a date-time string; characters 0–10 give the day to scroll to and 11–16
        // give the HH:mm to look for.
        String today = server.rows("996BCB23A18BCA74E050840A063968FF").get(0).getString("create_time");
        // The switch to E2001 comes after seeding, so the rep's records are already stored under
        // E1001.
        DbEditor.INSTANCE.put("userGuid", "E2001");
        DbEditor.INSTANCE.commit();
        BaseApplication.refreshUserInfo("E2001", "1765", "李建国", "示例销售公司");
        Activity hub = AppHost.start(new Intent("attendance_manager_main"));
        AppHost.shown(hub, "上班");

        AppHost.tap(hub.findViewById(R.id.check_on_btn));
        AppHost.settle(500);
        // The punch button opens a map screen; a GPS fix is fed straight to its location listener.
        Activity map = AppHost.start(shadowOf(hub).getNextStartedActivity());
        com.amap.api.location.AMapLocation here = new com.amap.api.location.AMapLocation("gps");
        here.setLatitude(23.1322);
        here.setLongitude(113.3227);
        here.setAddress("广州市天河区天河路208号");
        ((com.amap.api.location.AMapLocationListener) map).onLocationChanged(here);
        AppHost.settle(1200);
        assertTrue(AppHost.texts(map).toString(), AppHost.texts(map).contains("不在打卡范围内"));
        // Outside the fence the commit button is disabled as well as the message being shown.
        assertTrue(!map.findViewById(R.id.commit_btn).isEnabled());

        androidx.recyclerview.widget.RecyclerView todayList = hub.findViewById(R.id.attendance_today_lv);
        // The first entry of today's list opens the 考勤台历.
        AppHost.tap(todayList.getChildAt(0).findViewById(R.id.main_layout));
        Activity calendar = AppHost.start(shadowOf(hub).getNextStartedActivity());
        // person_layout starts the people picker for a result; the first person is tapped and the
        // picker's code and intent are handed back to the calendar.
        AppHost.tap(calendar.findViewById(R.id.person_layout));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(calendar).getNextStartedActivityForResult();
        Activity people = AppHost.start(pick.intent);
        androidx.recyclerview.widget.RecyclerView peopleList = people.findViewById(R.id.people_listview);
        AppHost.tap(peopleList.getChildAt(0).findViewById(R.id.main_layout));
        shadowOf(calendar).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        ((com.haibin.calendarview.CalendarView) calendar.findViewById(R.id.calendarView)).scrollToCalendar(
                Integer.parseInt(today.substring(0, 4)), Integer.parseInt(today.substring(5, 7)), Integer.parseInt(today.substring(8, 10)));
        List<String> shown = AppHost.shown(calendar, "地址：天河路208号");
        // The calendar must show the rep's name, the HH:mm of the first record and the remark 下班.
        assertTrue(shown.toString(), shown.contains("张晓明") && shown.contains(today.substring(11, 16)) && shown.contains("备注：下班"));
    }
}
