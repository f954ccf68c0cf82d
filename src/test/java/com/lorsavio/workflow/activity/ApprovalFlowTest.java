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
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.view.UserOperateView;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.action.YumApplySubMenuAction;
import com.lorsavio.yum.action.YumDWQJAction;
import com.lorsavio.yum.action.YumProcessApprovalAction;
import com.lorsavio.yum.activity.YumCommonFormSubmitActivity;
import com.lorsavio.yum.bean.YumStoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Approvals as a flow against the stand-in server: the rep's leave request (请假申请) names the supervisor as its
 * approver, reaches the supervisor's 待处理 (with the to-do total as the tab badge), is approved there with an
 * opinion, and the rep's 我发起的 lists it under 已完成 (not under 审批中) with the opinion in its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApprovalFlowTest {
    private StubServer server;

    @Before
    public void setUp() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DefaultDbConfig.closeDb();
        // 防连点的上次点击时间存在静态里，比下一个测试的时钟更晚
        Field last = NoDoubleClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void login(String guid, String code, String name) {
        DbEditor.INSTANCE.put("userGuid", guid);
        DbEditor.INSTANCE.put("userCode", code);
        DbEditor.INSTANCE.put("userName", name);
        DbEditor.INSTANCE.put("tenantId", "1765");
        DbEditor.INSTANCE.commit();
        BaseApplication.clearBizInfo();
    }

    private static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no answer from the server", ok.getAsBoolean());
    }

    /** The screen an activity started (for a result or not), once it has. */
    private static <T extends Activity> T opened(Class<T> cls, Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null && shadowOf(from).peekNextStartedActivityForResult() != null) {
                next[0] = shadowOf(from).getNextStartedActivityForResult().intent;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** 流程审批 from the menu, on the page of the tab given (待处理 when 0). */
    private static View center(int tab, ApproveManagerMainActivity[] opened) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumProcessApprovalAction().menuAction(host, AppHost.menu("流程审批", "yum_process_approval"));
        ApproveManagerMainActivity center = opened(ApproveManagerMainActivity.class, host);
        opened[0] = center;
        shadowOf(Looper.getMainLooper()).idle();
        if (tab != 0) {
            center.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = center.findViewById(R.id.approve_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean status = page.findViewById(R.id.approve_status_layout).getVisibility() == View.VISIBLE;
            boolean time = page.findViewById(R.id.time_select_layout).getVisibility() == View.VISIBLE;
            // 待处理：无状态筛选；我发起的：无时间排序
            if (tab == 0 ? !status : !time) {
                return page;
            }
        }
        throw new AssertionError("no such page");
    }

    /** The rows a list shows: its adapter holds them plus one footer. */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Picks an entry of a page's status filter (1 审批中, 2 已完成). */
    private static void pickStatus(View page, int position) {
        ((CheckBox) page.findViewById(R.id.approve_status_layout)).setChecked(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.type_list);
        RecyclerView.ViewHolder holder = items.getAdapter().createViewHolder(new FrameLayout(page.getContext()), 0);
        items.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.title).performClick();
    }

    @Test
    public void repsApplicationIsApprovedBySupervisor() throws Exception {
        login("E1001", "YW1001", "张晓明");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumApplySubMenuAction().menuAction(host, AppHost.menu("请假申请", "请假申请"));
        ApproveStartActivity start = opened(ApproveStartActivity.class, host);
        FormModuleView form = start.findViewById(R.id.formView);
        await(() -> form.findRowByKey("F1") != null);
        form.findRowByKey("F1").setValue("回家探亲");
        IMUser approver = new IMUser();
        approver.setGuid("E2001");
        approver.setName("李建国");
        ((UserOperateView) start.findViewById(R.id.approver_view)).setUserList(Collections.singletonList(approver));
        AppHost.tap(start.findViewById(R.id.tv_submit));
        await(start::isFinishing);

        login("E2001", "DD2001", "李建国");
        ApproveManagerMainActivity[] center = new ApproveManagerMainActivity[1];
        RecyclerView todo = center(0, center).findViewById(R.id.list_view);
        await(() -> rows(todo) == 1);
        TextView badge = center[0].findViewById(R.id.countTv);
        assertEquals("1", badge.getText().toString());
        View item = row(todo, 0);
        assertTrue(AppHost.texts(item).containsAll(java.util.Arrays.asList("请假申请", "张晓明提交")));
        item.findViewById(R.id.main_layout).performClick();
        ApproveDetailActivity detail = opened(ApproveDetailActivity.class, center[0]);
        await(() -> AppHost.texts(detail).containsAll(java.util.Arrays.asList("申请人：张晓明", "审批人：李建国", "审批中")));
        ((RemarkView) detail.findViewById(R.id.panel_remark)).setContent("同意，路上注意安全");
        AppHost.tap(detail.findViewById(R.id.tv_agress));
        await(detail::isFinishing);

        login("E1001", "YW1001", "张晓明");
        View page = center(R.id.radiobtn_start, center);
        RecyclerView mine = page.findViewById(R.id.list_view);
        await(() -> rows(mine) == 1);
        pickStatus(page, 1);
        await(() -> page.findViewById(R.id.nodate_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(mine));
        pickStatus(page, 2);
        await(() -> rows(mine) == 1);
        row(mine, 0).findViewById(R.id.main_layout).performClick();
        ApproveDetailActivity done = opened(ApproveDetailActivity.class, center[0]);
        await(() -> AppHost.texts(done).contains("完成(通过)"));
        List<String> steps = AppHost.texts(done);
        assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList("审批人：李建国", "审批通过", "备注：同意，路上注意安全")));
    }

    /** 离岗请假 reaches the supervisor's 待处理, and its detail shows the leave the rep stored. */
    @Test
    public void leaveShowsToItsApprover() throws Exception {
        login("E1001", "YW1001", "张晓明");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumDWQJAction().menuAction(host, AppHost.menu("离岗请假", "leave_out"));
        Activity form = opened(YumCommonFormSubmitActivity.class, host);
        FormView formView = form.findViewById(com.lorsavio.yum.R.id.panel_form);
        AppHost.tap(formView.findRow("store_guid").getView());
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        YumStoreInfo store = new YumStoreInfo();
        store.setGuid("S001");
        store.setName("天河城旗舰店");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_DATA", store));
        formView.findRow("start_date").setValue(new java.util.Date());
        formView.findRow("end_date").setValue(new java.util.Date());
        ((RemarkView) formView.findRow("reason").getView()).setContent("家中有事");
        AppHost.tap(form.findViewById(com.lorsavio.yum.R.id.btn_submit));
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(com.lorsavio.yum.R.id.submit));
        await(() -> !server.rows("wf_task").isEmpty());

        login("E2001", "DD2001", "李建国");
        ApproveManagerMainActivity[] center = new ApproveManagerMainActivity[1];
        RecyclerView todo = center(0, center).findViewById(R.id.list_view);
        await(() -> rows(todo) == 1);
        AppHost.tap(row(todo, 0).findViewById(R.id.main_layout));
        AppHost.settleUntil(50, () -> shadowOf(center[0]).peekNextStartedActivity() != null);
        ApproveDetailActivity detail = opened(ApproveDetailActivity.class, center[0]);
        List<String> shown = AppHost.shown(detail, "家中有事");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("天河城旗舰店", "家中有事", "申请人：张晓明", "审批中")));
    }
}
