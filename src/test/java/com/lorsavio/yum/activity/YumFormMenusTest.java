/*
 * Checks that the clock-in, team-management, customer-module and 猎人计划 menu actions start the right
 * screens with the right form ids. It also checks that a 猎人计划 form sent by a rep reaches the
 * supervisor's list. Each test sets AbstractBasicApplication.app and initialises DbMgr before
 * pointing AppHost at the server. tearDown stops the server and closes the database. The server is
 * a field initialiser, so JUnit 4, which creates an instance per test, gives each test its own.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.PassingAttendanceClockinAction;
import com.lorsavio.yum.action.YumCustomerModuleAction;
import com.lorsavio.yum.action.YumTeamManagerAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Team-management and customer-module menus open the server-form screens: the clock-in action the
 * clock-in form, the team submenu's hunter plan its list, the customer submenu's 阵地形象 its form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumFormMenusTest {
    private final StubServer server = StubServer.start(0);

    @After
    public void tearDown() {
        server.stop();
        DefaultDbConfig.closeDb();
    }

    @Test
    public void menusOpenTheFormScreens() throws Exception {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        AppHost.pointAt(server);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

        new PassingAttendanceClockinAction().menuAction(host, AppHost.menu("考勤打卡", "passing_clockin"));
        Intent clockIn = shadowOf(host).getNextStartedActivity();
        assertEquals(PassingAttendanceClockInActivity.class.getName(), clockIn.getComponent().getClassName());
        // The clock-in action passes the clock-in form's id as the "param" extra.
        assertEquals("996BCB23A18BCA74E050840A063968FF", clockIn.getStringExtra("param"));

        new YumTeamManagerAction().menuAction(host, AppHost.menu("团队管理", "team_manager"));
        YumTeamManagerSubMenuActivity team = (YumTeamManagerSubMenuActivity) AppHost.start(shadowOf(host).getNextStartedActivity());
        // onMenuItemClick is called directly with the sub-menu key instead of tapping a grid row;
        // the screen it starts is then checked.
        team.onMenuItemClick("yum_submenu_hunter_plan", "猎人计划", 0);
        assertEquals(YumHunterPlanActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        new YumCustomerModuleAction().menuAction(host, AppHost.menu("客户模块", "customer_module"));
        YumCustomerModuleSubMenuActivity customer = (YumCustomerModuleSubMenuActivity) AppHost.start(shadowOf(host).getNextStartedActivity());
        customer.onMenuItemClick("yum_submenu_battlefield_image", "阵地形象", 0);
        Intent image = shadowOf(customer).getNextStartedActivity();
        assertEquals(CommonFormActivity.class.getName(), image.getComponent().getClassName());
        // The customer sub-menu opens the generic CommonFormActivity, and 阵地形象's form id goes in
        // "param".
        assertEquals("f53a5163c8cb4365bbfaf150ae13a274", image.getStringExtra("param"));
    }

    /** The rep's 猎人计划 form needs a name; sent, it is stored, and the supervisor's team 猎人计划 lists it with its time. */
    @Test
    public void hunterPlanReachesTheSupervisorsList() throws Exception {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        AppHost.pointAt(server);
        // Makes the rep the current user before the form opens, so the stored row is his.
        com.lorsavio.lib.tool.BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new com.lorsavio.yum.action.YumHunterPlanAction().menuAction(host, AppHost.menu("猎人计划", "passing_hunter_plan"));
        android.app.Activity apply = AppHost.start(shadowOf(host).getNextStartedActivity());
        AppHost.settle(500);
        AppHost.tap(apply.findViewById(R.id.tv_submit));
        // Submitting the empty form is refused with a toast asking for the name, before anything
        // is sent.
        assertEquals("请填写姓名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.lorsavio.form.view.FormModuleView form = apply.findViewById(R.id.formView);
        form.findRowByKey("name").setValue("陈猎人");
        form.findRowByKey("phone").setValue("13900000009");
        AppHost.tap(apply.findViewById(R.id.tv_submit));
        // Waits until the row is stored; its create_time is what the list must show.
        AppHost.settleUntil(50, () -> !server.rows("2af068a8ea894450b544112748afa1ca").isEmpty());
        String created = server.rows("2af068a8ea894450b544112748afa1ca").get(0).getString("create_time");

        // Switches the current user to the supervisor and starts the list screen directly, with
        // its title extra.
        com.lorsavio.lib.tool.BaseApplication.refreshUserInfo("E2001", "1765", "李建国", "示例销售公司");
        android.app.Activity list = AppHost.start(new Intent(host, YumHunterPlanActivity.class).putExtra("EXTRA_TITLE", "猎人计划"));
        AppHost.tap(list.findViewById(R.id.btn_query));
        java.util.List<String> shown = AppHost.texts(list);
        // Rereads the screen up to 50 times with a 100 settle between reads until the name
        // appears. The assertion then prints what was last shown.
        for (int i = 0; i < 50 && !shown.contains("姓名：陈猎人"); i++) {
            AppHost.settle(100);
            shown = AppHost.texts(list);
        }
        assertTrue(shown.toString(), shown.contains("姓名：陈猎人") && shown.contains("创建时间：" + created));
    }
}
