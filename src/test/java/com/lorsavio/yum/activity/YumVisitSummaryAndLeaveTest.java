/*
 * Exercises the leave form and its store select screen, the visit summary from submit to audit,
 * the summary list mode per role and the business menu, all with Robolectric against a StubServer.
 * Before every test AppHost.signIn sets the user to E1001 in role 业务代表. Screens are opened from
 * the intents that earlier screens started, and results go back through receiveResult, so each
 * step sees the extras its caller set. The public static helpers submitConfirmed and fillLeave
 * drive the leave form's confirm dialog and fill its required rows. The summary test signs in as a
 * 督导 part way through to audit what the rep sent.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.visitstep.CommonVisitItemSubmitable;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.row.DatePickerRow;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumBusinessAction;
import com.lorsavio.yum.action.YumDWQJAction;
import com.lorsavio.yum.action.YumVisitSummaryListAction;
import com.lorsavio.yum.bean.YumStoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Leave out of store (leave_out) picks its store on the store select screen; a visit summary goes from submit to the supervisor's audit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumVisitSummaryAndLeaveTest {

    /**
     * Created in setUp and stopped in tearDown; tests read stored rows from it by table name.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        AppHost.signIn("E1001", "YW1001", null, "业务代表");
        // The returned URL is not used; the call is made only for its effect before screens send
        // requests.
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /**
     * setup() runs the whole create, start and resume sequence, so the returned activity's views
     * are ready to be tapped.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the list only once it has an adapter with at least one row, retrying through
     * settleUntil with a limit of 50.
     */
    private static ListView waitForRows(Activity activity, int id) throws Exception {
        ListView list = activity.findViewById(id);
        // The adapter is null-checked before getCount, because calling getCount on a list that has
        // no adapter yet would throw.
        AppHost.settleUntil(50, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void leaveOutOfStorePicksItsStore() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumDWQJAction().menuAction(host, AppHost.menu("店外请假", null));
        YumCommonFormSubmitActivity form = open(YumCommonFormSubmitActivity.class, shadowOf(host).getNextStartedActivity());
        FormView formView = form.findViewById(R.id.panel_form);
        FormRow storeRow = formView.findRow("store_guid");
        // Tapping the store row starts the select screen for a result; the ForResult record keeps
        // the intent that the reply must be paired with.
        AppHost.tap(storeRow.getView());
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;

        YumStoreSelectActivity select = open(YumStoreSelectActivity.class, pick);
        ListView stores = waitForRows(select, R.id.out_order_list);
        // The first store is read before the tap so its guid can be compared with what comes back.
        YumStoreInfo first = (YumStoreInfo) stores.getAdapter().getItem(0);
        AppHost.tap(stores.getAdapter().getView(0, null, stores).findViewById(R.id.panel_storeitem));
        // Picking a store finishes the select screen at once and puts the chosen YumStoreInfo
        // under RESULT_DATA.
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(first.getGuid(), ((YumStoreInfo) result.getSerializableExtra("RESULT_DATA")).getGuid());

        // After the result comes back, the row's value is the store guid while the screen shows
        // the store name.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(first.getGuid(), storeRow.getValue());
        assertTrue(AppHost.texts(form).contains(first.getName()));
    }

    @Test
    public void summaryIsSubmittedThenAuditedBySupervisor() throws Exception {
        // The visit handed in as EXTRA_DATA carries the store and the visit guid; V001 is checked
        // later on the server's visit_summary row.
        CommonVisitItemSubmitable visit = new CommonVisitItemSubmitable();
        visit.setStoreGuid("S001");
        visit.setStoreName("天河城旗舰店");
        visit.setVisitGuid("V001");
        YumVisitSummarySubmitActivity submit = open(YumVisitSummarySubmitActivity.class, new Intent().putExtra("EXTRA_DATA", visit));
        // Lets the screen finish its initial loading before the first submit.
        AppHost.settle(300);
        // the checks stop at the first missing part
        AppHost.tap(submit.findViewById(R.id.submitBtn));
        // With nothing filled in, the first check to fail is the customer info; the toast holds
        // exactly that one text and the screen stays open.
        assertEquals(java.util.Arrays.asList("请填写客户信息"), AppHost.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
        assertTrue(!submit.isFinishing());

        AppHost.tap(submit.findViewById(R.id.customerView));
        YumVisitSummarySubCustomerActivity customers = open(YumVisitSummarySubCustomerActivity.class, shadowOf(submit).getNextStartedActivity());
        ((EditText) customers.findViewById(R.id.nameEdit)).setText("陈先生");
        ((EditText) customers.findViewById(R.id.demandEdit)).setText("以旧换新");
        // addBtn adds the customer typed above, 陈先生, with the demand 以旧换新.
        AppHost.tap(customers.findViewById(R.id.addBtn));
        AppHost.tap(submit.findViewById(R.id.storeView));
        // The store part is entered on its own screen, and its top bar's right text view saves the
        // sale figure 35.
        YumVisitSummarySubStoreActivity store = open(YumVisitSummarySubStoreActivity.class, shadowOf(submit).getNextStartedActivity());
        ((EditText) store.findViewById(R.id.saleEdit)).setText("35");
        ((TopBar) store.findViewById(R.id.topBar)).getRightTextView().performClick();
        ((RemarkView) submit.findViewById(R.id.pointView)).setContent("缺少体验机");
        ((RemarkView) submit.findViewById(R.id.improveView)).setContent("补充体验机");
        // Customer, store, point and improvement are all filled now, so this submit goes through
        // and the screen finishes.
        AppHost.tap(submit.findViewById(R.id.submitBtn));
        AppHost.settleUntil(50, submit::isFinishing);
        // The result carries isSteps=true for the caller.
        assertTrue(shadowOf(submit).getResultIntent().getBooleanExtra("isSteps", false));
        // The customer list is static, so it must be cleared after submitting; otherwise the next
        // summary would start with 陈先生 already in it.
        assertNull(YumVisitSummarySubCustomerActivity.getCustomerList());
        assertEquals("V001", server.rows("visit_summary").get(0).getString("visitGuid"));

        // Now signed in as the 督导 E2001, who should see and audit the rep's summary.
        AppHost.signIn("E2001", "DD2001", null, "督导");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        YumVisitSummaryListAction.gotoAction(host);
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        // The supervisor role opens the list in mode 3.
        assertEquals(3, listIntent.getIntExtra("param", 0));
        YumVisitSummaryListActivity list = open(YumVisitSummaryListActivity.class, listIntent);
        ListView rows = waitForRows(list, R.id.panel_listview);
        // Exactly one summary is listed, the one just sent.
        assertEquals(1, rows.getAdapter().getCount());
        AppHost.tap(rows.getAdapter().getView(0, null, rows));
        YumVisitSummaryDetailActivity detail = open(YumVisitSummaryDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("天河城旗舰店", "待审核", "缺少体验机", "补充体验机")));
        // passBtn approves the summary and the detail screen then finishes.
        AppHost.tap(detail.findViewById(R.id.passBtn));
        AppHost.settleUntil(50, detail::isFinishing);
        assertTrue(detail.isFinishing());
        // The list is reopened with the same intent, so a fresh load must show the status 通过 on
        // the row.
        YumVisitSummaryListActivity again = open(YumVisitSummaryListActivity.class, listIntent);
        ListView auditedRows = waitForRows(again, R.id.panel_listview);
        TextView status = auditedRows.getAdapter().getView(0, null, auditedRows).findViewById(R.id.statusView);
        assertEquals("通过", status.getText().toString());
    }

    /**
     * Taps submit, then the confirm dialog's submit button, then settles. The first call in
     * leaveIsStoredAndShownInTheMonth shows the dialog appears before the store check, whose toast
     * 请选择门店！ comes only after confirming.
     */
    public static void submitConfirmed(Activity form) throws Exception {
        AppHost.tap(form.findViewById(R.id.btn_submit));
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.submit));
        AppHost.settle(300);
    }

    /** Fills the 离岗请假 form: 天河城旗舰店 picked on the store select screen, today to today, 家中有事. */
    public static void fillLeave(Activity form) {
        // The store is not chosen on the select screen; a YumStoreInfo built here is returned
        // under RESULT_DATA, which is the reply that screen gives.
        FormView formView = form.findViewById(R.id.panel_form);
        AppHost.tap(formView.findRow("store_guid").getView());
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        YumStoreInfo store = new YumStoreInfo();
        store.setGuid("S001");
        store.setName("天河城旗舰店");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_DATA", store));
        java.util.Date now = new java.util.Date();
        // Start and end are both the current moment, and equal dates pass the start check.
        formView.findRow("start_date").setValue(now);
        formView.findRow("end_date").setValue(now);
        ((RemarkView) formView.findRow("reason").getView()).setContent("家中有事");
    }

    /** 离岗请假 needs its store; sent, it is stored with its days, and the month's calendar counts and names it. */
    @Test
    public void leaveIsStoredAndShownInTheMonth() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Opens 离岗请假 with "leave_out" as the menu item's second value.
        new YumDWQJAction().menuAction(host, AppHost.menu("离岗请假", "leave_out"));
        YumCommonFormSubmitActivity form = open(YumCommonFormSubmitActivity.class, shadowOf(host).getNextStartedActivity());
        // This submit runs before any row is filled, so it must stop at the store check.
        submitConfirmed(form);
        assertEquals("请选择门店！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fillLeave(form);
        submitConfirmed(form);
        // Waits until the server holds a bs_emp_rest row.
        AppHost.settleUntil(50, () -> !server.rows("bs_emp_rest").isEmpty());
        JSONObject leave = server.rows("bs_emp_rest").get(0);
        assertEquals("S001", leave.getString("store_guid"));
        // The first ten characters of start_date are yyyy-MM-dd; the parses below take year from
        // 0–4, month from 5–7 and day from 8–10.
        String day = leave.getString("start_date").substring(0, 10);

        Activity calendar = open(com.lorsavio.yum.activity.attendance.statistics.AttendanceCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.lorsavio.yum.activity.attendance.statistics.AttendanceCalendarActivity.class));
        ((com.haibin.calendarview.CalendarView) calendar.findViewById(R.id.calendarView)).scrollToCalendar(
                Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)), Integer.parseInt(day.substring(8, 10)));
        // shown waits until the given text is on screen, then returns every text shown.
        java.util.List<String> shown = AppHost.shown(calendar, "请假 :家中有事");
        // 请假(1) is the month's leave count, and the second text names the leave with its reason.
        assertTrue(shown.toString(), shown.contains("请假(1)") && shown.contains("请假 :家中有事"));
    }

    /** A leave may not start after it ends; equal start and end pass. */
    @Test
    public void leaveStartMayNotFollowItsEnd() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // An empty MenuItem is enough for this action to open the form.
        new YumDWQJAction().menuAction(host, new MenuItem());
        YumCommonFormSubmitActivity form = open(YumCommonFormSubmitActivity.class, shadowOf(host).getNextStartedActivity());
        FormView formView = form.findViewById(R.id.panel_form);
        FormRow start = formView.findRow("start_date");
        // The end is set 86400000 ms, or one day, ahead.
        java.util.Date end = new java.util.Date(System.currentTimeMillis() + 86400000L);
        formView.findRow("end_date").setValue(end);
        // The check is taken from the start row's info and called directly, without going through
        // the picker.
        DatePickerRow.OnTimeCheckListner check = ((DatePickerRowInfo) start.getRowInfo()).getTimeCheckListner();
        // A start equal to the end, after adjustDateByType at Calendar.MINUTE, is accepted.
        assertTrue(check.onCheck(form, DatePickerRow.adjustDateByType(end, java.util.Calendar.MINUTE), start, formView));
        // A start one hour (3600000 ms) after the end is refused and shows the toast checked
        // below.
        assertTrue(!check.onCheck(form, new java.util.Date(end.getTime() + 3600000L), start, formView));
        assertEquals(java.util.Arrays.asList("开始日期不能大于结束日期"), AppHost.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
    }

    /** The summary list opens as 1 for sales staff, 3 for supervisors, 2 for any other role. */
    @Test
    public void summaryListModeFollowsRole() {
        // Still signed in from setUp as 业务代表, so the list opens in mode 1.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        YumVisitSummaryListAction.gotoAction(host);
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("param", 0));
        // 业务经理 is neither sales staff nor supervisor, so the list opens in mode 2.
        AppHost.signIn("E3001", "JL3001", null, "业务经理");
        YumVisitSummaryListAction.gotoAction(host);
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("param", 0));
    }
    /** 业务 (yum_business) lists the field role's entries; 拜访总结 opens the visit list under that title, an entry with no screen says so. */
    @Test
    public void businessMenuOpensItsEntries() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumBusinessAction().menuAction(host, AppHost.menu("业务", null));
        YumBusinessListActivity business = open(YumBusinessListActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("业务", ((TopBar) business.findViewById(R.id.panel_top)).getTitle());
        ListView entries = business.findViewById(R.id.panel_listview);
        // The field role's business list has nine entries.
        assertEquals(9, entries.getAdapter().getCount());
        // Entry 1 opens YumStoreVisitListActivity titled 拜访总结.
        shadowOf(entries).performItemClick(1);
        Intent summary = shadowOf(business).getNextStartedActivity();
        assertEquals("com.lorsavio.yum.visit.view.YumStoreVisitListActivity", summary.getComponent().getClassName());
        assertEquals("拜访总结", summary.getStringExtra("EXTRA_TITLE"));
        // Entry 4 has no screen, so no activity is started.
        shadowOf(entries).performItemClick(4);
        assertNull(shadowOf(business).getNextStartedActivity());
    }
}
