package com.lorsavio.workflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.workflow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The approval centre's "我发起的" tab lists the stored approvals, and picking
 * "审批中" in the status filter asks the server for state InProgress only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApproveManagerMainActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AbstractBasicApplication.app = app;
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
    public void tearDown() {
        server.stop();
        DefaultDbConfig.closeDb();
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
}
