/*
 * Covers 新考勤's 补卡 flow across three logins against a stub server. The supervisor files a 补卡 for
 * the latest past weekday. His superior approves it by posting to the workflow endpoints that the
 * H5 approval page uses. The supervisor's 补卡 tab must then show the row as completed. A second
 * test saves a store's sale time and checks it after signing in again. tearDown calls
 * AppHost.forgetTaps as well as stopping the app.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorsavio.lib.component.view.DateSelectView;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * 新考勤's 补卡 tab stays open and lists the applications; the supervisor's 补卡 for a past work day goes to his
 * superior 陈志远, who approves it in 流程审批, and the 补卡 list shows it done. A store's 营业时间 comes back with the
 * next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YumAttendanceCardTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopApp(server);
        AppHost.forgetTaps();
    }

    /** Taps the item of that name on a screen (a menu of the work tab or a sub menu, a list row), or its view of the id given; the screen it opens. */
    private static Activity open(Activity screen, String name, int... id) throws Exception {
        // Waits until the named item exists. With an id given, only the first id is used, and the
        // tap goes to that child of the item.
        AppHost.settleUntil(50, () -> AppHost.item(screen, name) != null);
        AppHost.tap(id.length == 0 ? AppHost.item(screen, name) : AppHost.item(screen, name).findViewById(id[0]));
        // The screen started by the tap is launched and given a 500 settle to load its data.
        Activity next = AppHost.start(AppHost.nextIntent(5000));
        AppHost.settle(500);
        return next;
    }

    /** 团队管理 → 新考勤 → 补卡 tab. */
    private static Activity cardTab(Activity main) throws Exception {
        Activity hub = open(open(main, "团队管理"), "新考勤");
        ((com.lorsavio.lib.component.view.FlowRadioGroup) hub.findViewById(R.id.radiogroup)).check(R.id.radio_work2);
        AppHost.settle(1000);
        return hub;
    }

    /** Turns the wheels of the picker shown to the values, as a user scrolls them, and confirms. */
    private static void pick(int... values) {
        ArrayList<View> found = new ArrayList<>();
        // The picker is the latest dialog. Its wheels are turned by firing each wheel's
        // value-change listener from its current value to the target, because
        // NumberPicker.setValue does not notify listeners. Values map to wheels by position, and
        // wheels beyond the given values keep theirs.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < values.length; i++) {
            shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), wheels.get(i).getValue(), values[i]);
        }
        // The confirm button is found by its text "确定", and the first match is tapped.
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        AppHost.tap(found.get(0));
    }

    /** The picker wheels under the view, in order. */
    public static void wheels(View v, List<NumberPicker> out) {
        // Depth-first, so wheels come out in layout order; a NumberPicker's own children are not
        // searched.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** What the approval page sends, as 陈志远 (E3001); the answer. */
    private String send(String path, String json) throws Exception {
        // A POST with a JSON body and the emp_guid header. getInputStream throws on an error
        // status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("emp_guid", "E3001");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void supervisorsCardIsApprovedByHisSuperior() throws Exception {
        Activity main = AppHost.login("13800000002", "Yum@2001");
        Activity hub = cardTab(main);
        // With no applications the tab shows "暂无补卡记录", and the hub must stay open rather than
        // finish.
        AppHost.settleUntil(50, () -> AppHost.texts(hub).contains("暂无补卡记录"));
        assertFalse(hub.isFinishing());

        AppHost.tap(hub.findViewById(R.id.apply_btn));
        Activity apply = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settleUntil(50, () -> AppHost.texts(apply).contains("陈志远"));
        // Starts at yesterday and steps back past Saturday and Sunday. Run on a Monday, it picks
        // the preceding Friday.
        LocalDate day = LocalDate.now().minusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.minusDays(1);
        }
        AppHost.tap(apply.findViewById(R.id.checkout_date_tv));
        pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        // Picking the date makes the day's shift "08:30-18:00" appear; the time wheels are then
        // set to 18 and 0.
        AppHost.settleUntil(50, () -> AppHost.texts(apply).contains("08:30-18:00"));
        AppHost.tap(apply.findViewById(R.id.apply_time_tv));
        pick(18, 0);
        ((EditText) apply.findViewById(R.id.apply_info_edit)).setText("忘记打下班卡");
        AppHost.tap(apply.findViewById(R.id.commit_btn));
        // The apply screen finishing is the sign that the commit was accepted.
        AppHost.settleUntil(50, apply::isFinishing);
        AppHost.logout(main);

        // 陈志远's 待处理 opens the 补卡 approval page (H5, attendAddCardStart) of the flow; it approves the flow's open task
        // as 流程审批's own detail screen does (complete_task)
        main = AppHost.login("13800000004", "Yum@3001");
        // Logs in as the superior, opens 流程审批 and taps the main_layout of the supervisor's
        // submitted row. The opened screen's "url" extra carries the flow id after "flowId=".
        String url = open(open(main, "流程审批"), "李建国提交", com.lorsavio.workflow.R.id.main_layout).getIntent().getStringExtra("url");
        assertTrue(url, url.contains("attendAddCardStart?type=1&flowId="));
        // Adding 7 skips the seven characters of "flowId=", so the rest of the URL is the flow id.
        // Step index 1 of process_detail must be assigned to the superior.
        JSONArray steps = JSON.parseObject(send("/workflow-service2/wf/process_detail?rootProcessInstanceId=" + url.substring(url.indexOf("flowId=") + 7), "")).getJSONArray("data");
        assertEquals("陈志远", steps.getJSONObject(1).getString("assigneeName"));
        // Approves that step by posting its task guid to complete_task with the note "同意".
        send("/workflow-service2/wf/complete_task", "{\"taskId\":\"" + steps.getJSONObject(1).getString("guid") + "\",\"note\":\"同意\"}");
        AppHost.logout(main);

        // Back as the supervisor, the row is found by its date text. It must show the shift, time,
        // reason and applicant, and its status background must be the completed icon.
        Activity list = cardTab(AppHost.login("13800000002", "Yum@2001"));
        View row = AppHost.item(list, "补卡日期：" + day);
        assertNotNull(AppHost.texts(list).toString(), row);
        assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).containsAll(java.util.Arrays.asList("补卡班段：08:30-18:00", "补卡时间：18:00", "缺卡原因：忘记打下班卡", "李建国申请")));
        assertEquals(R.drawable.approve_completed_icon, shadowOf(row.findViewById(R.id.apply_status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void storesSaleTimeComesBackWithTheNextSignIn() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        // The tap goes to the panel_storeitem child of the store's row, which opens the sale-time
        // screen.
        Activity saleTime = open(open(main, "销售时段"), "天河城旗舰店", R.id.panel_storeitem);
        ((DateSelectView) saleTime.findViewById(R.id.startView)).setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " 09:00:00"));
        ((DateSelectView) saleTime.findViewById(R.id.endView)).setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " 21:30:00"));
        // Confirming saves the hours, and the wait ends once the screen has finished.
        AppHost.tap(saleTime.findViewById(R.id.sale_time_confirm));
        AppHost.settleUntil(50, saleTime::isFinishing);
        AppHost.logout(main);

        // A fresh login and a reopened screen must show the saved hours as "09:00~21:30".
        saleTime = open(open(AppHost.login("13800000001", "Yum@1001"), "销售时段"), "天河城旗舰店", R.id.panel_storeitem);
        assertTrue(AppHost.texts(saleTime).toString(), AppHost.texts(saleTime).contains("当前营业时间：09:00~21:30"));
    }
}
