package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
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
        assertEquals("996BCB23A18BCA74E050840A063968FF", clockIn.getStringExtra("param"));

        new YumTeamManagerAction().menuAction(host, AppHost.menu("团队管理", "team_manager"));
        YumTeamManagerSubMenuActivity team = (YumTeamManagerSubMenuActivity) AppHost.start(shadowOf(host).getNextStartedActivity());
        team.onMenuItemClick("yum_submenu_hunter_plan", "猎人计划", 0);
        assertEquals(YumHunterPlanActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        new YumCustomerModuleAction().menuAction(host, AppHost.menu("客户模块", "customer_module"));
        YumCustomerModuleSubMenuActivity customer = (YumCustomerModuleSubMenuActivity) AppHost.start(shadowOf(host).getNextStartedActivity());
        customer.onMenuItemClick("yum_submenu_battlefield_image", "阵地形象", 0);
        Intent image = shadowOf(customer).getNextStartedActivity();
        assertEquals(CommonFormActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("f53a5163c8cb4365bbfaf150ae13a274", image.getStringExtra("param"));
    }
}
