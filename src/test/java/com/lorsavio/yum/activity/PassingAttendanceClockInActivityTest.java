package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Clock-in: the clock-in form comes from the stand-in server, the clock-in is stored there, and the
 * top bar's "记录" opens the record list, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassingAttendanceClockInActivityTest {
    private static final String CLOCKIN_FORM = "996BCB23A18BCA74E050840A063968FF";
    private StubServer server;

    @Before
    public void setUp() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
        DefaultDbConfig.closeDb();
    }

    private static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the server", ok.getAsBoolean());
    }

    @Test
    public void clockInIsStoredAndListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassingAttendanceClockInActivity.start(host, "考勤打卡");
        PassingAttendanceClockInActivity clockIn = Robolectric.buildActivity(PassingAttendanceClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView form = clockIn.findViewById(R.id.formView);
        await(() -> form.findRowByKey("F1") != null);
        assertTrue(AppHost.texts(clockIn).contains("记录"));
        form.findRowByKey("F1").setValue("广州市天河区体育西路1号");
        form.findRowByKey("F2").setValue("早班");
        AppHost.tap(clockIn.findViewById(R.id.tv_submit));
        await(() -> !server.rows(CLOCKIN_FORM).isEmpty());
        assertEquals("早班", server.rows(CLOCKIN_FORM).get(0).getString("F2"));

        AppHost.tap(clockIn.findViewById(R.id.topbar_right));
        Intent list = shadowOf(clockIn).getNextStartedActivity();
        assertEquals(PassingAttendanceClockInListActivity.class.getName(), list.getComponent().getClassName());
        Activity records = AppHost.start(list);
        ListView listView = records.findViewById(R.id.panel_listview);
        await(() -> listView.getAdapter().getCount() == 1);
        assertTrue(AppHost.texts(listView).contains("备注: 早班"));
    }
}
