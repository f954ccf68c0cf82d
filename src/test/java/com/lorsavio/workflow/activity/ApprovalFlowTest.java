package com.lorsavio.workflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.view.UserOperateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Approvals against the stand-in server: a leave request started with an approver is posted with
 * its values and steps; the approval centre's "我发起的" tab lists the stored approvals, picking
 * "审批中" in its status filter asks for state InProgress only, and the to-do total is the badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApprovalFlowTest {
    private static final String LEAVE_FORM = "90C3D5D00CD41D1EE050840A06394BC5";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AbstractBasicApplication.app = app;
        resetClickGuard();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        server = StubServer.start(0);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (Map.Entry<String, String> e : server.settings().entrySet()) {
            prefs.putString(e.getKey(), e.getValue());
        }
        prefs.commit();
        DbEditor.INSTANCE.put("httpurl_action", server.settings().get("httpurl_action"));
        DbEditor.INSTANCE.commit();
        store("请假申请", "InProgress");
        store("开分销申请", "Completed");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DefaultDbConfig.closeDb();
        resetClickGuard();
    }

    /** The submit button's double-click guard keeps the last click time in a static that outlives the test clock. */
    private static void resetClickGuard() throws Exception {
        Field last = NoDoubleClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private void store(String subject, String state) throws Exception {
        final boolean[] done = new boolean[1];
        NetResultParser parser = new NetResultParser(app);
        parser.setSuccessCallback(result -> done[0] = true);
        JSONObject row = new JSONObject();
        row.put("subject", subject);
        row.put("state", state);
        row.put("rootProcessInstanceId", subject);
        NetWorkMgr.INSTANCE.execCloudInterfaceNew("", "/workflow-service2/task/save", row, parser);
        await(() -> done[0]);
    }

    private static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the server", ok.getAsBoolean());
    }

    /** The rows a list shows: its adapter holds them plus one footer. */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void statusFilterAsksForInProgressOnly() throws Exception {
        ApproveManagerMainActivity activity = Robolectric.buildActivity(ApproveManagerMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.radiobtn_start).performClick();

        ViewPager pager = activity.findViewById(R.id.approve_pager);
        assertEquals(2, pager.getCurrentItem());
        // 我发起的列表：有状态筛选，无时间排序
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.approve_status_layout).getVisibility() == View.VISIBLE
                    && pager.getChildAt(i).findViewById(R.id.time_select_layout).getVisibility() != View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        final RecyclerView list = page.findViewById(R.id.list_view);
        await(() -> rows(list) == 2);
        // 待处理列表的总数经EventBus成为页签角标
        TextView badge = activity.findViewById(R.id.countTv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        CheckBox status = page.findViewById(R.id.approve_status_layout);
        status.setChecked(true);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.type_list);
        RecyclerView.ViewHolder holder = items.getAdapter().createViewHolder(new FrameLayout(activity), 0);
        items.getAdapter().bindViewHolder(holder, 1);
        TextView inProgress = holder.itemView.findViewById(R.id.title);
        assertEquals("审批中", inProgress.getText().toString());
        inProgress.performClick();

        await(() -> rows(list) == 1);
        assertEquals("审批中", status.getText().toString());
    }

    @Test
    public void startedLeaveRequestIsPostedWithItsApprover() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApproveStartActivity.startApprove(host, "请假申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, LEAVE_FORM, null);
        ApproveStartActivity start = Robolectric.buildActivity(ApproveStartActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        FormModuleView form = start.findViewById(R.id.formView);
        await(() -> form.findRowByKey("F1") != null);
        form.findRowByKey("F1").setValue("回家探亲");
        IMUser approver = new IMUser();
        approver.setGuid("E1002");
        approver.setName("李华");
        ((UserOperateView) start.findViewById(R.id.approver_view)).setUserList(Collections.singletonList(approver));

        // 提交按钮防连点：距上次点击（测试开始时清零）须过800ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.tv_submit).performClick();
        await(() -> !server.rows(LEAVE_FORM).isEmpty());
        JSONObject row = server.rows(LEAVE_FORM).get(0);
        assertEquals("回家探亲", row.getString("F1"));
        JSONObject wf = JSON.parseObject(row.getString("wf_json"));
        assertEquals("E1002|李华", wf.getString("steps"));
        assertEquals("请假申请", wf.getString("processChineseName"));
    }
}
