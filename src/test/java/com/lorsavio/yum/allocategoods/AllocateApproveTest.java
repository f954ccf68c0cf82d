/*
 * Runs the approval of one allocation order end to end in Robolectric. setUp starts the app on the
 * stub server and dispatches a to-do row for order AF001 and task T1 from a bare host activity. It
 * then builds ApproveDetailActivity from the intent that dispatch started for result, and waits
 * until the order's details show. Each test types a serial into the search box, taps agree and
 * reads back the rows the stub server holds in wf_task and allot_flow.
 */
package com.lorsavio.yum.allocategoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.workflow.activity.ApproveDetailActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;
import com.lorsavio.workflow.support.WfActionRouter;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/**
 * A goods-allocation order in the approval detail (biz key of AllocateApproveWFFragmentCreator), opened from a to-do
 * row, against the stand-in server's order AF001 (one X100 wanted) and its seeded to-do task T1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllocateApproveTest {
    private StubServer server;
    private ApproveDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startApp();
        DbEditor.INSTANCE.putPromptly("userGuid", "E1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApproveToDoRow row = new ApproveToDoRow();
        row.setBizKey("8AB65ADD5E84493695E644955D5EB475");
        row.setBusinessId("AF001");
        row.setGuid("T1");
        row.setRootProcessInstanceId("P1");
        // 待处理列表的一行
        WfActionRouter.dispatch(host, 0, row, 0);
        // Robolectric records started activities without launching them, so the detail is built
        // here from the intent the dispatch handed to the host.
        detail = Robolectric.buildActivity(ApproveDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Tests may type only after this, once the loaded order shows 广州经销商.
        AppHost.settleUntil(250, () -> AppHost.texts(detail).contains("广州经销商"));
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    @Test
    public void agreeingSendsTheScannedSerialThenCompletesTheTask() throws Exception {
        // 输满18位即自动查询串码；串码录入后输入框清空，串码列入货品
        EditText search = detail.findViewById(R.id.searchView);
        search.setText("860000000000000001");
        AppHost.settleUntil(250, () -> search.length() == 0);
        assertTrue(AppHost.texts(detail).contains("860000000000000001"));
        AppHost.tap(detail.findViewById(R.id.tv_agress));
        // Waits for the task to be approved, then checks that it is the seeded T1 and that the
        // order's first goods line carries the scanned serial.
        AppHost.settleUntil(250, () -> "审批通过".equals(server.rows("wf_task").get(0).getString("state")));
        assertEquals("T1", server.rows("wf_task").get(0).getString("guid"));
        JSONObject goods = server.rows("allot_flow").get(0).getJSONArray("detail").getJSONObject(0);
        assertEquals("860000000000000001", goods.getString("snid"));
    }

    @Test
    public void serialOfAnotherModelIsRefusedAndNothingIsSent() throws Exception {
        ((EditText) detail.findViewById(R.id.searchView)).setText("860000000000000002");
        AppHost.settleUntil(250, () -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog()).toString().contains("不是客户申请的调拨的型号"));
        ShadowDialog.getLatestDialog().dismiss();
        // With the refused serial not kept, agree finds no serial and prompts for one; the task
        // must stay 审批中.
        AppHost.tap(detail.findViewById(R.id.tv_agress));
        AppHost.settleUntil(250, () -> AppHost.texts(ShadowDialog.getLatestDialog()).toString().contains("请输入串码！"));
        assertEquals("审批中", server.rows("wf_task").get(0).getString("state"));
    }

    @Test
    public void serialsOfAModelTheOrderNoLongerHasAreRefused() throws Exception {
        EditText search = detail.findViewById(R.id.searchView);
        search.setText("860000000000000001");
        AppHost.settleUntil(250, () -> search.length() == 0);
        // 审批期间调拨单的型号改了
        JSONObject goods = server.rows("allot_flow").get(0).getJSONArray("detail").getJSONObject(0);
        // Changes the stored order in place, so the model check made when agree is tapped finds no
        // X100 line.
        goods.put("waresCode", "X300");
        AppHost.tap(detail.findViewById(R.id.tv_agress));
        AppHost.settleUntil(250, () -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog()).toString().contains("调拨单中没有型号X100"));
        // The serial taken before the change is not written to the order.
        assertEquals(null, goods.getString("snid"));
        assertEquals("审批中", server.rows("wf_task").get(0).getString("state"));
    }
}
