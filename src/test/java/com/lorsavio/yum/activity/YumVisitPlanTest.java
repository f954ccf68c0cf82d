/*
 * Drives the visit-plan and sale-time screens with Robolectric against a StubServer, then checks
 * the rows the server stores and the texts the screens show. Before every test the user is set to
 * E1001 in tenant 1765 with role 业务代表. The helper weekWithMondayVisit walks a fixed path: the menu
 * action, the add screen, then the week screen. There it hands back a store pick as an activity
 * result and taps commit. The tests then check the server rows, the submit records, the
 * supervisor's approval, a run under a changed locale and a visit that is too short.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.lib.component.view.DateSelectView;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.action.YumSaleTimeAction;
import com.lorsavio.yum.action.YumVisitPlanAction;
import com.lorsavio.yum.view.YumDayPlanView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

/** 拜访计划 against the stand-in server: a business rep's week plan is submitted, shown in the records, and approved by the supervisor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumVisitPlanTest {

    /**
     * Created in setUp and stopped in tearDown; tests read what was sent by passing a table name
     * to rows.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        // The identity lives in two places: the DbEditor keys and the in-memory user info set by
        // refreshUserInfo. The approval step later switches only the in-memory one.
        DbEditor.INSTANCE.put("userGuid", "E1001");
        DbEditor.INSTANCE.put("tenantId", "1765");
        DbEditor.INSTANCE.put("rolesName", "业务代表");
        DbEditor.INSTANCE.commit();
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "");
        // The returned URL is discarded; the call is made only for its effect before any screen
        // sends a request.
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test starts its own server.
        AppHost.stopApp(server);
    }

    /** 拜访计划 menu → 提交 (no switch: this week's form) → week screen, Monday gets a store visit as the selection screens return it. */
    private YumPlanSelectWeekActivity weekWithMondayVisit(String time, long duration) throws Exception {
        // A bare BaseActivity acts as the host so shadowOf(host) can capture the intent the menu
        // action starts.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumVisitPlanAction().menuAction(host, AppHost.menu("拜访计划", null));
        // The add screen is built from the intent the action actually started, so it receives
        // whatever extras the action put on it.
        YumVisitPlanAddActivity add = Robolectric.buildActivity(YumVisitPlanAddActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("拜访计划", ((TopBar) add.findViewById(R.id.visit_plan_topbar)).getTitle());
        // No week switch is made first, so this submits the current week's form. The next screen
        // starts asynchronously, hence the await below.
        AppHost.tap(add.findViewById(R.id.visit_plan_submit));
        // The one-element array lets the lambda keep the intent it found, because a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        AppHost.await(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null);
        YumPlanSelectWeekActivity week = Robolectric.buildActivity(YumPlanSelectWeekActivity.class, next[0]).setup().get();
        YumDayPlanView monday = week.findViewById(R.id.monDayPlanView);
        // An empty date means the week's days have not loaded yet; tapping add before that would
        // act on an unfilled day.
        AppHost.await(() -> monday.getDate().length() > 0);
        AppHost.tap(monday.findViewById(R.id.btn_add));
        // The add button opens a dialog; its first choice, contentBtn1, leads to
        // YumPlanSelectDataActivity, as the next assertion checks.
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.contentBtn1));
        Intent select = shadowOf(week).getNextStartedActivity();
        assertEquals(YumPlanSelectDataActivity.class.getName(), select.getComponent().getClassName());
        // Builds the result the selection screen would return: guid, name, time range, duration in
        // milliseconds and mainPosition 0. For example 2 * 3600000L is 2 hours, which matches
        // 09:00~11:00.
        Intent picked = new Intent().putExtra("guid", "S001").putExtra("name", "天河城旗舰店").putExtra("time", time)
                .putExtra("duration", duration).putExtra("mainPosition", 0);
        // receiveResult pairs the intent with the request the week screen made and delivers it
        // through onActivityResult, as a real return would.
        shadowOf(week).receiveResult(select, Activity.RESULT_OK, picked);
        // Commit is tapped inside the helper, so callers see either server rows or the refusal
        // dialog.
        AppHost.tap(week.findViewById(R.id.commit_btn));
        return week;
    }

    @Test
    public void weekPlanIsSubmittedListedAndApproved() throws Exception {
        weekWithMondayVisit("09:00~11:00", 2 * 3600000L);
        // A week is sent as seven rows, one per day, and row 0 is then read as Monday.
        AppHost.await(() -> server.rows("bs_visit_plan").size() == 7);
        JSONObject monday = server.rows("bs_visit_plan").get(0);
        assertEquals("未审核", monday.getString("status"));
        // value is a JSON array of the day's visits; the single pick is element 0.
        assertEquals("S001", monday.getJSONArray("value").getJSONObject(0).getString("store_guid"));
        assertEquals("09:00~11:00", monday.getJSONArray("value").getJSONObject(0).getString("visit_time"));

        // Built with no intent; the record list loads the submitted plan from the server on its
        // own.
        PassingVisitPlanSubmitRecordActivity records = Robolectric.buildActivity(PassingVisitPlanSubmitRecordActivity.class).setup().get();
        AppHost.await(() -> AppHost.texts(records).contains("拜访对象：天河城旗舰店"));

        // 督导李建国审核直属下级的计划
        BaseApplication.refreshUserInfo("E2001", "1765", "李建国", "");
        // After the switch to E2001 as 李建国, the list must show exactly the one pending plan of his
        // direct report.
        PassingVisitPlanApproveListActivity approvals = Robolectric.buildActivity(PassingVisitPlanApproveListActivity.class).setup().get();
        // The list sits inside the activity's first fragment, not in the activity's own layout.
        ListView pending = approvals.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        AppHost.await(() -> pending.getAdapter().getCount() == 1);
        AppHost.tap(pending.getAdapter().getView(0, null, pending));
        Intent detailIntent = shadowOf(approvals).getNextStartedActivity();
        PassingVisitPlanApproveDetailActivity detail = Robolectric.buildActivity(PassingVisitPlanApproveDetailActivity.class, detailIntent).setup().get();
        // The detail line joins store name and time with two spaces; the full text is passed as
        // the failure message.
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).toString().contains("天河城旗舰店  09:00~11:00"));
        AppHost.tap(detail.findViewById(R.id.approve_btn));
        // Approving the one plan must move all seven day rows to 通过, not only Monday's.
        AppHost.await(() -> server.rows("bs_visit_plan").stream().allMatch(r -> "通过".equals(r.getString("status"))));
    }

    /** On a device whose week starts on Monday (German locale, China's time zone) the week's Monday plan is stored on a Monday. */
    @Test
    public void mondayPlanIsStoredOnAMondayWhateverTheLocale() throws Exception {
        // Locale and time zone are JVM-wide defaults, so they are saved here and restored in
        // finally even when the test fails.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // The German locale starts its week on Monday and GMT+8 fixes the zone, so the day the
        // plan lands on depends only on the app's week arithmetic.
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
        try {
            weekWithMondayVisit("09:00~11:00", 2 * 3600000L);
            AppHost.await(() -> server.rows("bs_visit_plan").size() == 7);
            Calendar monday = Calendar.getInstance();
            // visit_date is parsed as yyyy-MM-dd in the changed zone; a plan that slipped by a day
            // would give Sunday or Tuesday and fail.
            monday.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(server.rows("bs_visit_plan").get(0).getString("visit_date")));
            assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /** 营业时间 menu: the store list from the local table, a store's new sale time goes to the server, the local table and the row. */
    @Test
    public void saleTimeIsSavedForTheStore() throws Exception {
        // The store list is read from the local yum_store_info table, so the row must exist before
        // the screen opens.
        DatabaseUtil.executeSql("insert into yum_store_info (guid, name, code) values (?, ?, ?)", new Object[]{"S001", "天河城旗舰店", "MD0001"});
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // An empty MenuItem is enough for this action to open the store list.
        new YumSaleTimeAction().menuAction(host, new MenuItem());
        YumPlanSelectDataActivity stores = Robolectric.buildActivity(YumPlanSelectDataActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = stores.findViewById(R.id.lv_plan_select_data);
        // The click is on the panel_storeitem view inside the row, not on the row as a whole.
        AppHost.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.panel_storeitem));
        Intent edit = shadowOf(stores).getNextStartedActivity();
        YumSaleTimeActivity saleTime = Robolectric.buildActivity(YumSaleTimeActivity.class, edit).setup().get();
        ((DateSelectView) saleTime.findViewById(R.id.startView)).setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " 09:00:00"));
        ((DateSelectView) saleTime.findViewById(R.id.endView)).setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " 21:30:00"));
        // With start at 09:00 and end at 21:30 today, confirm should save the range "09:00~21:30".
        AppHost.tap(saleTime.findViewById(R.id.sale_time_confirm));
        // The await polls the local table because the save finishes asynchronously; queryMap
        // returns the row keyed by column name.
        AppHost.await(() -> "09:00~21:30".equals(DatabaseUtil.queryMap("select sale_time from yum_store_info where guid = ?", new String[]{"S001"}).get("sale_time")));
        assertTrue(server.rows("yum_store_info").stream().anyMatch(r -> "S001".equals(r.getString("guid")) && "09:00~21:30".equals(r.getString("sale_time"))));
        // Handing the edit screen's result back to the list screen should update the shown row in
        // place, without a reload.
        shadowOf(stores).receiveResult(edit, Activity.RESULT_OK, shadowOf(saleTime).getResultIntent());
        assertEquals("09:00~21:30", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("sale_time"));
    }

    /** A store visited under an hour in a day stops the submission before anything is sent. */
    @Test
    public void visitUnderAnHourIsRejected() throws Exception {
        // 45 * 60000L is 45 minutes, below one hour, so commit must show the refusal dialog
        // instead of sending.
        weekWithMondayVisit("09:00~09:45", 45 * 60000L);
        List<String> dialog = AppHost.texts(ShadowDialog.getLatestDialog());
        assertTrue(dialog.toString(), dialog.toString().contains("天河城旗舰店 拜访时间不足1小时！"));
        // The sleep and then idling the main looper let any posted send run, so zero rows means
        // nothing was sent rather than not yet arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.rows("bs_visit_plan").size());
    }
}
