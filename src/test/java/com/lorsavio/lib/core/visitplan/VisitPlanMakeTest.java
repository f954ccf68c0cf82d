/*
 * Walks a visit plan through two roles on one StubServer. The rep opens the plan menu, taps
 * today's cell in the month calendar, picks the only store and saves. A supervisor then approves
 * the plan, and the rep's visit list shows the store. The user is switched with refreshUserInfo
 * between steps, and each activity is built by hand from the intent the step before recorded, so
 * the steps must run in this order. setUp clears the stored login time and tearDown restores the
 * time zone, because the calendar reads or changes both.
 */
package com.lorsavio.lib.core.visitplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.core.visitplan.activity.VisitPlanMakeActivity;
import com.lorsavio.lib.core.visitplan.activity.VisitPlanSelectedStoreActivity;
import com.lorsavio.lib.core.visitplan.fragment.VisitPlanUnfixedDaysFragment;
import com.lorsavio.lib.main.menu.CoreMenuController;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.action.YumStoreVisitListAction;
import com.lorsavio.yum.activity.PassingVisitPlanApproveDetailActivity;
import com.lorsavio.yum.activity.PassingVisitPlanApproveListActivity;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.visit.view.YumStoreVisitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;

import stubserver.StubServer;

/** 制定拜访计划 menu against the stand-in server: today gets a store, which is saved and marks the day; once the supervisor approves it, the rep's 计划内 lists the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitPlanMakeTest {

    /**
     * Started per test in setUp; its bs_visit_plan rows show what was saved and then approved.
     */
    private StubServer server;
    /**
     * Captured when the test instance is created, before any fragment can change the default, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        server = AppHost.startApp();
        AppHost.signIn("E1001", null, null, null);
        // no server time from a login: the app's clock is the device's (taps move the device's uptime)
        DbEditor.INSTANCE.remove("nettime_mills_login");
        // Commits the removal before any activity reads the stored time.
        DbEditor.INSTANCE.commit();
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
        // the calendar fragment sets the process time zone on resume
        TimeZone.setDefault(zone);
    }

    @Test
    public void dayStoresArePlannedAndMarked() throws Exception {
        // This single store is the row at position 0 that the store list shows below.
        DatabaseUtil.executeSql("insert into yum_store_info (guid, name, code) values (?, ?, ?)", new Object[]{"S001", "天河城旗舰店", "MD0001"});
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The menu action starts the plan activity for a result from host; the recorded intent is
        // then taken from the shadow to build that activity.
        new CoreMenuController().getImenuAction("visitplan_make").menuAction(host, AppHost.menu("制定拜访计划", null));
        VisitPlanMakeActivity make = Robolectric.buildActivity(VisitPlanMakeActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Runs posted main-looper work so the fragment and the title are in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("制定拜访计划", ((TopBar) make.findViewById(com.lorsavio.lib.component.R.id.common_fragment_topbar)).getTitle());

        // tap today's cell (the month starts on a Sunday column)
        View month = ((CalendarView) make.findViewById(R.id.calendarView)).getChildAt(1);
        // Draws the month view once into an offscreen bitmap of its own size before the touch is
        // sent to a cell position.
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.getWidth(), month.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        java.util.Calendar first = java.util.Calendar.getInstance();
        // Computes today's cell index in a grid whose first column is Sunday: day of month minus
        // 1, plus the weekday of the 1st minus 1 (Sunday is 1). For example, if the 1st is a
        // Wednesday (4) and today is the 10th, the index is 9 + 3 = 12, which is row 1, column 5.
        int index = first.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        index += first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // x is the centre of column index % 7 across seven equal columns; y is the centre of row
        // index / 7, with rows taken as 56 dp and scaled by density. For index 12 at density 1, y
        // = 1.5 × 56 = 84.
        float x = (index % 7 + 0.5f) * month.getWidth() / 7f, y = (index / 7 + 0.5f) * 56 * month.getResources().getDisplayMetrics().density;
        // Both events share the down time t, and the up event comes 50 ms later, so the pair reads
        // as a tap.
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult day = shadowOf(make).getNextStartedActivityForResult();
        // 200 is the request code the day tap uses; its intent is later handed back with the
        // result.
        assertEquals(200, day.requestCode);
        String date = day.intent.getStringExtra("date");

        VisitPlanSelectedStoreActivity stores = Robolectric.buildActivity(VisitPlanSelectedStoreActivity.class, day.intent).setup().get();
        ListView list = stores.findViewById(R.id.visitplan_store_list);
        // Clicks the first store with a view taken from the adapter, so the click does not depend
        // on the list having been laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppHost.tap(((TopBar) stores.findViewById(R.id.visitplan_store_topbar)).getRightTextView());
        // Saving is asynchronous; the store activity finishes only once the save has returned.
        AppHost.await(stores::isFinishing);
        JSONObject row = server.rows("bs_visit_plan").get(0);
        assertEquals(date, row.getString("visit_date"));
        assertEquals("S001", row.getJSONArray("value").getJSONObject(0).getString("store_guid"));

        VisitPlanUnfixedDaysFragment calendar = (VisitPlanUnfixedDaysFragment) make.getSupportFragmentManager().getFragments().get(0);
        // No plan is marked before the result is delivered, so the await below shows that the
        // result is what marks the day.
        assertTrue(!calendar.hasPlans());
        // Hands the store activity's result intent back to the plan activity, under the day
        // request's intent.
        shadowOf(make).receiveResult(day.intent, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        AppHost.await(calendar::hasPlans);

        // 督导的计划审批通过后，业代的拜访计划执行→计划内列出该门店
        BaseApplication.refreshUserInfo("E2001", "1765", "李建国", "");
        // Built as the supervisor; its first fragment holds the list of plans waiting for
        // approval.
        PassingVisitPlanApproveListActivity approvals = Robolectric.buildActivity(PassingVisitPlanApproveListActivity.class).setup().get();
        ListView pending = approvals.getSupportFragmentManager().getFragments().get(0).getView().findViewById(com.lorsavio.yum.R.id.listview);
        AppHost.await(() -> pending.getAdapter().getCount() == 1);
        // The pending row shows the same date that the day tap passed.
        assertTrue(AppHost.texts(pending.getAdapter().getView(0, null, pending)).contains("计划日期：" + date));
        AppHost.tap(pending.getAdapter().getView(0, null, pending));
        // Built from the intent that the row tap recorded.
        Activity detail = Robolectric.buildActivity(PassingVisitPlanApproveDetailActivity.class, shadowOf(approvals).getNextStartedActivity()).setup().get();
        AppHost.tap(detail.findViewById(com.lorsavio.yum.R.id.approve_btn));
        // Approval is asynchronous; the server row's status changes to 通过 once it is done.
        AppHost.await(() -> "通过".equals(server.rows("bs_visit_plan").get(0).getString("status")));
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "");
        // Stores the rep's code before the visit-list menu action runs.
        DbEditor.INSTANCE.putPromptly("userCode", "YW1001");
        LocateManager.INSTANCE.init(RuntimeEnvironment.getApplication(), null);
        new YumStoreVisitListAction().menuAction(host, AppHost.menu("拜访计划执行", "bfjh"));
        YumStoreVisitListActivity visits = Robolectric.buildActivity(YumStoreVisitListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView planned = visits.getSupportFragmentManager().getFragments().get(0).getView().findViewById(com.lorsavio.yum.R.id.out_plan_list);
        // The adapter is set only once data loads, so it is checked for null before the count is
        // read.
        AppHost.await(() -> planned.getAdapter() != null && planned.getAdapter().getCount() == 1);
        // The one planned row is the store that was inserted at the start.
        assertEquals("天河城旗舰店", ((YumStoreInfo) planned.getAdapter().getItem(0)).getName());
    }
}
