/*
 * Exercises the second-version visit console and two screens it opens, each started directly with
 * the extras the console would pass. The console must show the store name and the start label.
 * VisitPrepareActivity must show the store's location text loaded from the StubServer.
 * YumVisitStatusSubmitActivity2 must demand a reason for a short visit and the store problem field
 * before it sends the end-of-visit record. tapSubmit clears toasts before each tap so every
 * assertion reads the toast raised by that one tap.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.activity.visit.VisitPrepareActivity;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The store visit console v2 (opened by the visit list when the server's switch is on) and its end-of-visit report against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumStoreVisitActivity2Test {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        LocateManager.INSTANCE.init(RuntimeEnvironment.getApplication(), null);
        // The user's guid, name and tenant are written with put and then committed together,
        // before refreshUserInfo is called with the same values.
        DbEditor.INSTANCE.put("userGuid", "E1001");
        DbEditor.INSTANCE.put("userName", "张晓明");
        DbEditor.INSTANCE.put("tenantId", "1765");
        DbEditor.INSTANCE.commit();
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /**
     * Resets toasts so shownToastCount counts only this tap, then settles in 100 ms rounds, at
     * most 30, until a toast shows or the page finishes; if neither happens it returns quietly and
     * leaves the outcome to the caller's assertion.
     */
    private void tapSubmit(Activity page) throws Exception {
        ShadowToast.reset();
        AppHost.tap(page.findViewById(R.id.visipic_confirm));
        for (int i = 0; i < 30 && ShadowToast.shownToastCount() == 0 && !page.isFinishing(); i++) {
            AppHost.settle(100);
        }
    }

    /** The console shows the store, the start page the store's place; a visit of 5 minutes ends only with a reason (minimum 10) and the store's problem rule filled, and the server keeps both. */
    @Test
    public void visitOpensAndEndsWithReasonAndRules() throws Exception {
        // The store bean travels as EXTRA_DATA to all three screens, next to its guid S001 under
        // each screen's own key.
        YumStoreInfo store = new YumStoreInfo();
        store.setGuid("S001");
        store.setName("天河城旗舰店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YumStoreVisitActivity2.class);
        intent.putExtra("EXTRA_STOREID", "S001");
        intent.putExtra("EXTRA_DATA", store);
        intent.putExtra("EXTRA_VISITTYPE", 0);
        Activity visit = Robolectric.buildActivity(YumStoreVisitActivity2.class, intent).setup().get();
        AppHost.settle(1000);
        List<String> shown = AppHost.texts(visit);
        // The shown texts are passed as the failure message, so a failing run prints what the
        // console actually displayed.
        assertTrue(shown.toString(), shown.contains("天河城旗舰店") && shown.contains("开始拜访"));

        // 开始拜访页，如控制台定位后所开：门店位置来自服务端
        Intent prepare = new Intent(RuntimeEnvironment.getApplication(), VisitPrepareActivity.class);
        prepare.putExtra("store_guid", "S001");
        prepare.putExtra("store_name", "天河城旗舰店");
        prepare.putExtra("EXTRA_DATA", store);
        ActivityController<VisitPrepareActivity> prep = Robolectric.buildActivity(VisitPrepareActivity.class, prepare).setup();
        AppHost.settle(1000);
        assertTrue(AppHost.texts(prep.get()).toString(), AppHost.texts(prep.get()).contains("广东省天河城旗舰店"));
        // The prepare page is paused, stopped and destroyed before the end page is built, so only
        // one of these screens is live at a time.
        prep.pause().stop().destroy();

        // 结束拜访页，如 endAction 1 时控制台所开
        Intent end = new Intent(RuntimeEnvironment.getApplication(), YumVisitStatusSubmitActivity2.class);
        end.putExtra("EXTRA_ISSTARTVISIT", false);
        end.putExtra("EXTRA_SHOWLOCATE", false);
        end.putExtra("EXTRA_SHOWREMARK", false);
        end.putExtra("store_id", "S001");
        end.putExtra("store_name", "天河城旗舰店");
        end.putExtra("EXTRA_LOCATIONINFO", new LocationInfo("23.1322", "113.3227", "天河路"));
        // 5 × 60 × 1000 = 300000 ms, five minutes, which is below the ten-minute minimum in the
        // prompt, so the reason field is required.
        end.putExtra("EXTRA_TIME", 5 * 60 * 1000L);
        end.putExtra("EXTRA_DATA", store);
        Activity page = Robolectric.buildActivity(YumVisitStatusSubmitActivity2.class, end).setup().get();
        AppHost.settle(1500);
        shown = AppHost.texts(page);
        assertTrue(shown.toString(), shown.contains("未达最短拜访时长10分钟，请填写理由") && shown.contains("请填写门店存在的问题及处理方式"));

        // The reason is checked first: with both fields empty, only the reason toast appears.
        tapSubmit(page);
        assertEquals("请填写说明", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.panel_time_remark)).setText("临时有事");
        // With the reason filled, the problem field is checked next and gives its own toast.
        tapSubmit(page);
        assertEquals("请填写问题处理相关信息", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.custom_problem_edit)).setText("样机缺货");
        tapSubmit(page);
        // Sending is asynchronous, so the test polls up to 30 rounds of 100 ms for the first
        // end_visit row.
        for (int i = 0; i < 30 && server.rows("end_visit").isEmpty(); i++) {
            AppHost.settle(100);
        }
        JSONObject sent = server.rows("end_visit").get(0);
        // The reason is sent under data.check_time_remark, while the problem text is anywhere
        // inside vistRuleContentParam, so that object is searched as a JSON string.
        assertEquals("临时有事", sent.getJSONObject("data").getString("check_time_remark"));
        assertTrue(sent.toJSONString(), sent.getJSONObject("vistRuleContentParam").toJSONString().contains("样机缺货"));
    }
}
