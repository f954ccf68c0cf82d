package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.cameraview.CameraView;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.locate.support.LocateManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * Clock-in: the clock-in form comes from the stand-in server; a punch takes the device's position
 * (tapping the place row) and a photo, is stored there, a second one is the clock-out, and the top
 * bar's "记录" lists both with their time and place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassingAttendanceClockInActivityTest {
    private static final String CLOCKIN_FORM = "996BCB23A18BCA74E050840A063968FF";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // the locate config of the data sync names the Baidu client, which reports the device's position
        LocateManager.INSTANCE.init(app, LocateSupportProvider.create(LocateSupportProvider.MAP_BAIDU));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1325);
        here.setLongitude(113.3230);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private PassingAttendanceClockInActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassingAttendanceClockInActivity.start(host, "考勤打卡");
        PassingAttendanceClockInActivity clockIn = Robolectric.buildActivity(PassingAttendanceClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView form = clockIn.findViewById(R.id.formView);
        AppHost.await(() -> form.findRowByKey("F1") != null);
        return clockIn;
    }

    /** Takes a photo on the camera screen the photo row opens. */
    private static void takePhoto(Activity form, View photoRow) throws Exception {
        clickable(photoRow).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        Activity camera = AppHost.start(intent);
        AppHost.settle(300);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3A7BD5);
        ((CameraView) camera.findViewById(com.lorsavio.lib.component.R.id.camera)).setPreviewFrame(frame);
        AppHost.tap(camera.findViewById(com.lorsavio.lib.component.R.id.btn_capture));
        for (int i = 0; i < 20 && shadowOf(camera).getResultCode() != Activity.RESULT_OK; i++) {
            AppHost.settle(200);
            AppHost.tap(camera.findViewById(com.lorsavio.lib.component.R.id.btn_confirm));
        }
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.settle(1000);
    }

    @Test
    public void clockInAndOutAreStoredAndListed() throws Exception {
        PassingAttendanceClockInActivity clockIn = open();
        assertTrue(AppHost.texts(clockIn).contains("记录"));
        FormModuleView form = clockIn.findViewById(R.id.formView);
        // the place is required: nothing is sent before it is located
        AppHost.tap(clockIn.findViewById(R.id.tv_submit));
        assertEquals("请定位打卡位置", ShadowToast.getTextOfLatestToast());
        AppHost.tap(form.findRowByKey("F1").getView());
        AppHost.settle(500);
        takePhoto(clockIn, form.findRowByKey("F14").getView());
        form.findRowByKey("F2").setValue("早班");
        AppHost.tap(clockIn.findViewById(R.id.tv_submit));
        AppHost.await(() -> server.rows(CLOCKIN_FORM).size() == 1);
        JSONObject in = server.rows(CLOCKIN_FORM).get(0);
        assertEquals("23.1325", in.getString("F1_lat"));
        assertEquals("早班", in.getString("F2"));
        AppHost.await(() -> server.rows("file").size() == 1);
        assertEquals(in.getString("F14"), server.rows("file").get(0).getString("name").replaceAll("\\.[^.]*$", ""));

        PassingAttendanceClockInActivity clockOut = open();
        AppHost.tap(((FormModuleView) clockOut.findViewById(R.id.formView)).findRowByKey("F1").getView());
        AppHost.settle(500);
        AppHost.tap(clockOut.findViewById(R.id.tv_submit));
        AppHost.await(() -> server.rows(CLOCKIN_FORM).size() == 2);

        AppHost.tap(clockOut.findViewById(R.id.topbar_right));
        Intent list = shadowOf(clockOut).getNextStartedActivity();
        assertEquals(PassingAttendanceClockInListActivity.class.getName(), list.getComponent().getClassName());
        Activity records = AppHost.start(list);
        ListView listView = records.findViewById(R.id.panel_listview);
        AppHost.await(() -> listView.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            List<String> row = AppHost.texts(listView.getAdapter().getView(i, null, listView));
            assertTrue(row.toString(), row.contains(in.getString("F1_address")) && row.get(row.size() - 1).startsWith("打卡时间: " + in.getString("create_time").substring(0, 10)));
        }
        assertTrue(AppHost.texts(listView.getAdapter().getView(0, null, listView)).contains("备注: 早班"));
    }
}
