/*
 * Drives the approval screens end to end under Robolectric against the StubServer returned by
 * AppHost.startApp, switching the signed-in user between steps. The helpers find the screen the
 * app just started (opened), open the approval center on a chosen tab (center), count and bind
 * list rows through the adapter (rows, row), and pick a status filter from its popup (pickStatus).
 * Tests submit from a menu or screen, reopen the center as the other user, and assert on the texts
 * shown. server.rows reads what the server stored. Each test gets its own app start and stop.
 */
package com.lorsavio.workflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.view.UserOperateView;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.action.YumApplySubMenuAction;
import com.lorsavio.yum.action.YumDWQJAction;
import com.lorsavio.yum.action.YumProcessApprovalAction;
import com.lorsavio.yum.activity.YumAttendanceCardTest;
import com.lorsavio.yum.activity.YumCommonFormSubmitActivity;
import com.lorsavio.yum.activity.YumVisitSummaryAndLeaveTest;
import com.lorsavio.yum.activity.attendance.checkout.CheckWorkOutSideApplyActivity;
import com.lorsavio.yum.activity.attendance.statistics.AttendanceCalendarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * Approvals as a flow against the stand-in server: the rep's leave request (请假申请) names the supervisor as its
 * approver, reaches the supervisor's 待处理 (with the to-do total as the tab badge), is approved there with an
 * opinion, and the rep's 我发起的 lists it under 已完成 (not under 审批中) with the opinion in its steps; the rep's
 * 离岗请假 and 外出申请 reach the supervisor's 待处理 too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApprovalFlowTest {
    /**
     * The handle from startApp: tests read stored rows from it, and tearDown passes it back to
     * stopApp.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        // The app is stopped first, then AppHost.forgetTaps is called, so the next test starts
        // without either carried over.
        AppHost.stopApp(server);
        AppHost.forgetTaps();
    }

    /**
     * The fourth argument is always null in this class.
     */
    private static void login(String guid, String code, String name) {
        AppHost.signIn(guid, code, name, null);
    }

    /** The screen of the class given, once the app has started it (for a result or not); the screens started before it are passed over. */
    private static <T extends Activity> T opened(Class<T> cls, Activity from) throws InterruptedException {
        // A one-slot array so the lambda can hand out the intent it finds.
        Intent[] next = new Intent[1];
        // Polls the condition, with 100 passed to settleUntil, until a matching intent has been
        // found.
        AppHost.settleUntil(100, () -> {
            // Drains the queue of started intents in order, so screens started before the wanted
            // one are consumed and skipped. The loop stops at the first match, leaving any later
            // intents queued.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                // Matches on the component's class name; an intent with no component never
                // matches.
                next[0] = i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        });
        // The screen is built from the captured intent so it sees the same extras, and setup takes
        // it through to resumed.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** 流程审批 from the menu, on the page of the tab given (待处理 when 0). */
    private static View center(int tab, ApproveManagerMainActivity[] opened) throws Exception {
        // A bare BaseActivity serves as the launching screen for the menu action.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumProcessApprovalAction().menuAction(host, AppHost.menu("流程审批", "yum_process_approval"));
        // Takes the intent the action started from host and builds the approval center from it.
        ApproveManagerMainActivity center = opened(ApproveManagerMainActivity.class, host);
        opened[0] = center;
        // Lets the center's first load run before a tab is switched or pages are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // tab is a radio button id; 0 leaves the center on the page it opened to.
        if (tab != 0) {
            center.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = center.findViewById(R.id.approve_pager);
        // The page is found by which filter bar it hides rather than by index, so the search does
        // not depend on the order of the pager's children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean status = page.findViewById(R.id.approve_status_layout).getVisibility() == View.VISIBLE;
            boolean time = page.findViewById(R.id.time_select_layout).getVisibility() == View.VISIBLE;
            // 待处理：无状态筛选；我发起的：无时间排序
            if (tab == 0 ? !status : !time) {
                return page;
            }
        }
        // Reached when no attached child matches, for example if the page has not been attached
        // yet.
        throw new AssertionError("no such page");
    }

    /** The rows a list shows: its adapter holds them plus one footer. */
    private static int rows(RecyclerView list) {
        // Subtracting the footer means a list that holds only the footer gives 0.
        return list.getAdapter().getItemCount() - 1;
    }

    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder outside the list's layout, so a row can be read even if it
        // was never laid out. The returned view is used only to read its texts and to click it.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The supervisor signed in, his 待处理 list once it holds the one application; the center opened into opened[0]. */
    private static RecyclerView supervisorsTodo(ApproveManagerMainActivity[] opened) throws Exception {
        // The supervisor signs in before the center loads, so the list is fetched for that user.
        login("E2001", "DD2001", "李建国");
        RecyclerView todo = center(0, opened).findViewById(R.id.list_view);
        // Every test that uses this first submits one application, so exactly one row is expected.
        AppHost.settleUntil(100, () -> rows(todo) == 1);
        return todo;
    }

    /** Picks an entry of a page's status filter (1 审批中, 2 已完成). */
    private static void pickStatus(View page, int position) {
        ((CheckBox) page.findViewById(R.id.approve_status_layout)).setChecked(true);
        // Checking the status box opens a popup, which is taken as the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.type_list);
        // The holder is built against a throwaway parent with view type 0, then bound to the
        // wanted position so its title can be clicked.
        RecyclerView.ViewHolder holder = items.getAdapter().createViewHolder(new FrameLayout(page.getContext()), 0);
        items.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.title).performClick();
    }

    @Test
    public void repsApplicationIsApprovedBySupervisor() throws Exception {
        // The rep signs in first, so the application is submitted as that user.
        login("E1001", "YW1001", "张晓明");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumApplySubMenuAction().menuAction(host, AppHost.menu("请假申请", "请假申请"));
        ApproveStartActivity start = opened(ApproveStartActivity.class, host);
        FormModuleView form = start.findViewById(R.id.formView);
        // The form's fields load asynchronously, so F1 is filled only once its row exists.
        AppHost.settleUntil(100, () -> form.findRowByKey("F1") != null);
        form.findRowByKey("F1").setValue("回家探亲");
        // The approver is put on the view directly instead of through a picker. E2001 is the same
        // id the supervisor signs in with later.
        IMUser approver = new IMUser();
        approver.setGuid("E2001");
        approver.setName("李建国");
        ((UserOperateView) start.findViewById(R.id.approver_view)).setUserList(Collections.singletonList(approver));
        AppHost.tap(start.findViewById(R.id.tv_submit));
        // The start screen finishing is taken as the sign that the submission went through.
        AppHost.settleUntil(100, start::isFinishing);

        ApproveManagerMainActivity[] center = new ApproveManagerMainActivity[1];
        RecyclerView todo = supervisorsTodo(center);
        TextView badge = center[0].findViewById(R.id.countTv);
        // The tab badge shows the single pending application.
        assertEquals("1", badge.getText().toString());
        View item = row(todo, 0);
        assertTrue(AppHost.texts(item).containsAll(java.util.Arrays.asList("请假申请", "张晓明提交")));
        item.findViewById(R.id.main_layout).performClick();
        ApproveDetailActivity detail = opened(ApproveDetailActivity.class, center[0]);
        // Waits for the detail to load; the applicant, the approver and the in-progress status
        // must all be shown.
        AppHost.settleUntil(100, () -> AppHost.texts(detail).containsAll(java.util.Arrays.asList("申请人：张晓明", "审批人：李建国", "审批中")));
        ((RemarkView) detail.findViewById(R.id.panel_remark)).setContent("同意，路上注意安全");
        // The remark is set first, so the approval carries that opinion.
        AppHost.tap(detail.findViewById(R.id.tv_agress));
        AppHost.settleUntil(100, detail::isFinishing);

        // Back as the rep. The same array is reused, so the later detail is looked for on this new
        // center.
        login("E1001", "YW1001", "张晓明");
        View page = center(R.id.radiobtn_start, center);
        RecyclerView mine = page.findViewById(R.id.list_view);
        AppHost.settleUntil(100, () -> rows(mine) == 1);
        // Status 1 must show the empty layout with 0 rows, because the application has already
        // been approved.
        pickStatus(page, 1);
        AppHost.settleUntil(100, () -> page.findViewById(R.id.nodate_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(mine));
        pickStatus(page, 2);
        // Status 2 lists the one finished application.
        AppHost.settleUntil(100, () -> rows(mine) == 1);
        row(mine, 0).findViewById(R.id.main_layout).performClick();
        ApproveDetailActivity done = opened(ApproveDetailActivity.class, center[0]);
        AppHost.settleUntil(100, () -> AppHost.texts(done).contains("完成(通过)"));
        List<String> steps = AppHost.texts(done);
        // steps.toString() is the failure message, so a failed assert prints every text that was
        // found.
        assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList("审批人：李建国", "审批通过", "备注：同意，路上注意安全")));
    }

    /** 离岗请假 reaches the supervisor's 待处理, and its detail shows the leave the rep stored. */
    @Test
    public void leaveShowsToItsApprover() throws Exception {
        login("E1001", "YW1001", "张晓明");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Opens the leave form from its menu entry.
        new YumDWQJAction().menuAction(host, AppHost.menu("离岗请假", "leave_out"));
        Activity form = opened(YumCommonFormSubmitActivity.class, host);
        // Fills the form with the helper from another test class, whose stored store name and
        // reason are checked below.
        YumVisitSummaryAndLeaveTest.fillLeave(form);
        AppHost.tap(form.findViewById(com.lorsavio.yum.R.id.btn_submit));
        // Submitting opens a confirmation dialog, and its submit button sends the form.
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(com.lorsavio.yum.R.id.submit));
        // Waits on the server's wf_task rows rather than the screen, so the task exists before the
        // supervisor looks for it.
        AppHost.settleUntil(100, () -> !server.rows("wf_task").isEmpty());

        ApproveManagerMainActivity[] center = new ApproveManagerMainActivity[1];
        RecyclerView todo = supervisorsTodo(center);
        AppHost.tap(row(todo, 0).findViewById(R.id.main_layout));
        ApproveDetailActivity detail = opened(ApproveDetailActivity.class, center[0]);
        // AppHost.shown is given a text to wait for; its result must contain the store, the
        // reason, the applicant and the status.
        List<String> shown = AppHost.shown(detail, "家中有事");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("天河城旗舰店", "家中有事", "申请人：张晓明", "审批中")));
    }

    /** 外出申请 from the attendance calendar (today to today, a reason) reaches the supervisor's 待处理. */
    @Test
    public void outWorkApplicationReachesTheSupervisor() throws Exception {
        login("E1001", "YW1001", "张晓明");
        Activity calendar = Robolectric.buildActivity(AttendanceCalendarActivity.class).setup().get();
        // The calendar's commit button opens the out-work application screen.
        AppHost.tap(calendar.findViewById(com.lorsavio.yum.R.id.commit_btn));
        CheckWorkOutSideApplyActivity apply = opened(CheckWorkOutSideApplyActivity.class, calendar);
        // Opens each date picker and accepts it unchanged with 确定, so both dates keep the picker's
        // preset value.
        for (int date : new int[]{com.lorsavio.yum.R.id.start_date_tv, com.lorsavio.yum.R.id.end_date_tv}) {
            AppHost.tap(apply.findViewById(date));
            ArrayList<View> ok = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            AppHost.tap(ok.get(0));
        }
        ((EditText) apply.findViewById(com.lorsavio.yum.R.id.apply_info_edit)).setText("去天河城拜访客户");
        AppHost.tap(apply.findViewById(com.lorsavio.yum.R.id.commit_btn));
        AppHost.settleUntil(100, apply::isFinishing);

        // A throwaway array, since this test never looks at the center afterwards.
        RecyclerView todo = supervisorsTodo(new ApproveManagerMainActivity[1]);
        assertTrue(AppHost.texts(row(todo, 0)).containsAll(Arrays.asList("外出申请", "张晓明提交")));
    }

    /** 外出申请: an end date before the start is refused, and the days of the range chosen before it are sent. */
    @Test
    public void refusedEndDateKeepsTheDays() throws Exception {
        login("E1001", "YW1001", "张晓明");
        Activity calendar = Robolectric.buildActivity(AttendanceCalendarActivity.class).setup().get();
        AppHost.tap(calendar.findViewById(com.lorsavio.yum.R.id.commit_btn));
        CheckWorkOutSideApplyActivity apply = opened(CheckWorkOutSideApplyActivity.class, calendar);
        // the 2nd to the 3rd of this month, then the 1st as the end
        int[][] picks = {{com.lorsavio.yum.R.id.start_date_tv, 2}, {com.lorsavio.yum.R.id.end_date_tv, 3}, {com.lorsavio.yum.R.id.end_date_tv, 1}};
        // Three rounds: start on the 2nd, end on the 3rd, then an end on the 1st that lies before
        // the start.
        for (int[] pick : picks) {
            apply.findViewById(pick[0]).performClick();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ArrayList<View> ok = new ArrayList<>();
            picker.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            // the wheels in order: year, month, day
            List<NumberPicker> wheels = new ArrayList<>();
            YumAttendanceCardTest.wheels(picker, wheels);
            NumberPicker day = wheels.get(2);
            // Calls the day wheel's change listener directly instead of scrolling it, moving the
            // day from its current value to pick[1]. The year and month wheels are left as they
            // are.
            shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue(), pick[1]);
            // On the third round the confirm is expected to be refused, so the end stays on the
            // 3rd.
            ok.get(0).performClick();
        }
        ((EditText) apply.findViewById(com.lorsavio.yum.R.id.apply_info_edit)).setText("去天河城拜访客户");
        apply.findViewById(com.lorsavio.yum.R.id.commit_btn).performClick();
        AppHost.settleUntil(100, apply::isFinishing);
        // durationDay 2 counts the 2nd and the 3rd inclusive, which shows the refused end on the
        // 1st did not replace the 3rd.
        assertEquals(2, server.rows("jsbs-vmsg/attendance/flowApply").get(0).getIntValue("durationDay"));
    }

    /** 淘汰机提成 (yum_submenu_ttj_commission) and 特殊提成 (yum_submenu_special_commission) open their own forms. */
    @Test
    public void commissionMenusOpenTheirForms() {
        // No one signs in here; only the intents each menu action starts are checked.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumApplySubMenuAction().menuAction(host, AppHost.menu("淘汰机提成", "yum_submenu_ttj_commission"));
        // Each getNextStartedActivity call consumes one queued intent, so this is the intent for
        // the menu entry just above.
        Intent ttj = shadowOf(host).getNextStartedActivity();
        // The title and form code extras are compared together as a list.
        assertEquals(Arrays.asList("淘汰机提成", "c2e99da5306f450893536224c8d3141d"), Arrays.asList(ttj.getStringExtra("EXTRA_TITLE"), ttj.getStringExtra("EXTRA_FORMCODE")));
        new YumApplySubMenuAction().menuAction(host, AppHost.menu("特殊提成", "yum_submenu_special_commission"));
        Intent special = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList("特殊提成、奖励申请", "18ee7193311b4b2dbc3485f7b53078b2"), Arrays.asList(special.getStringExtra("EXTRA_TITLE"), special.getStringExtra("EXTRA_FORMCODE")));
    }
}
