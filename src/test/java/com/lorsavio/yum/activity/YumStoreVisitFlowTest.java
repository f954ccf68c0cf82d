/*
 * Runs a full store visit from the visit list through start, steps, summary and end against the
 * StubServer, then signs in as a supervisor who checks it; a second test covers step ordering on
 * the first-version console. Each screen is built with Robolectric from the intent the previous
 * screen started. Results go back through receiveResult, so opened, takePhoto, submitStep and
 * addPhoto share one pattern: capture the started intent, build the screen, act, wait for it to
 * finish, and return its result code and intent to the caller. Positions come from the GPS
 * location simulated in setUp and from AMapLocation fixes that fix builds and hands straight to
 * onLocationChanged.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumCustomerModuleAction;
import com.lorsavio.yum.action.YumStoreVisitListAction;
import com.lorsavio.yum.action.YumVisitSummaryListAction;
import com.lorsavio.yum.activity.visit.VisitPrepareActivity;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.menu.YumMenuController;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** A store visit from the visit list to its end, against the stand-in server, and what the supervisor then sees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumStoreVisitFlowTest {

    /**
     * Returned by AppHost.startApp; tests switch behaviour through its rows and read what the app
     * submitted from them.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // 定位配置为百度地图时的定位（替身报设备最近的位置），设备在天河城旗舰店
        LocateManager.INSTANCE.init(app, LocateSupportProvider.create(LocateSupportProvider.MAP_BAIDU));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1322);
        here.setLongitude(113.3227);
        here.setTime(System.currentTimeMillis());
        // simulateLocation reports the fix as a GPS update at 23.1322, 113.3227; the later fixes
        // passed to the visit screens are measured against this point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppHost.signIn("E1001", "YW1001", "张晓明", "业务代表");
        // no server time from a login: the app's clock is the device's (taps move the device's uptime)
        DbEditor.INSTANCE.removePromptly("nettime_mills_login");
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** The screen an activity started for its result, opened. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] started) {
        // The one-element array is an out parameter: started[0] keeps the request intent so the
        // caller can later return the screen's result against that same request with
        // receiveResult.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(cls, started[0].intent).setup().get();
    }

    /** Takes a picture on the app's camera screen that the activity opened, and hands it back. */
    private static void takePhoto(Activity from) throws Exception {
        // Capture, then confirm; the loop waits until the camera screen is finishing, and only
        // then are its result code and intent handed back to the screen that opened it.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        CommonTakeImgActivity camera = opened(from, CommonTakeImgActivity.class, started);
        AppHost.settle(200);
        AppHost.tap(camera.findViewById(R.id.btn_capture));
        AppHost.settle(600);
        AppHost.tap(camera.findViewById(R.id.btn_confirm));
        AppHost.settleUntil(500, camera::isFinishing);
        shadowOf(from).receiveResult(started[0].intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Submits a step's form and hands its result to the console. */
    private static void submitStep(Activity console, Activity form, ShadowActivity.IntentForResult started) throws Exception {
        // Submitting raises a confirm dialog; its 确定 button is tapped on the latest dialog's
        // window before waiting for the form to finish.
        AppHost.tap(form.findViewById(R.id.btn_submit));
        AppHost.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppHost.settleUntil(500, form::isFinishing);
        shadowOf(console).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * The rep visits a store on the visit screen the server's switch selects (v2): the start page checks the place
     * against the store's fence, each step's form is stored (the stock step over the customer's stock), the summary is a
     * step, the end stores the visit; the store moves to 已拜访, the rep's 拜访总结 lists the summary, and the supervisor
     * sees the steps' photos and values in the visit's 拜访检核 detail and checks it.
     */
    @Test
    public void visitRunsFromStartThroughStepsToEnd() throws Exception {
        // Setting switch on the first visit_switch row makes the list open YumStoreVisitActivity2,
        // the console built below from the list's intent.
        server.rows("visit_switch").get(0).put("switch", true);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumStoreVisitListAction().menuAction(host, AppHost.menu("拜访计划执行", "bfjh"));
        YumStoreVisitListActivity list = Robolectric.buildActivity(YumStoreVisitListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent visitIntent = tapStore(list, "天河城旗舰店");
        YumStoreVisitActivity2 console = Robolectric.buildActivity(YumStoreVisitActivity2.class, visitIntent).setup().get();
        View screen = console.getWindow().getDecorView();
        // The console loads its steps asynchronously; the 拜访总结 entry showing marks the step list
        // as ready.
        AppHost.settleUntil(500, () -> AppHost.find(screen, "拜访总结") != null);

        // 开始：开始页按门店围栏（服务端）校验定位，拍照后开始拜访
        AppHost.tap(console.findViewById(R.id.commit_btn));
        AppHost.settle(300);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        VisitPrepareActivity prepare = opened(console, VisitPrepareActivity.class, started);
        AppHost.settleUntil(500, () -> AppHost.texts(prepare).contains("广东省天河城旗舰店"));
        // 23.1400 lies 0.0078° north of the setUp point, about 870 m at ~111 km per degree, and
        // the red warning shows; 23.1323 is about 11 m off and the warning is hidden.
        prepare.onLocationChanged(fix(23.1400, 113.3227));
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.red_tips_tv).getVisibility());
        prepare.onLocationChanged(fix(23.1323, 113.3227));
        assertEquals(View.GONE, prepare.findViewById(R.id.red_tips_tv).getVisibility());
        AppHost.tap(prepare.findViewById(R.id.photo_btn));
        takePhoto(prepare);
        AppHost.tap(prepare.findViewById(R.id.commit_btn));
        AppHost.settleUntil(500, prepare::isFinishing);
        shadowOf(console).receiveResult(started[0].intent, shadowOf(prepare).getResultCode(), shadowOf(prepare).getResultIntent());
        // The begin_visit row's guid identifies this visit; each step row must carry it as
        // visit_guid.
        String visitGuid = server.rows("begin_visit").get(0).getString("guid");

        // 步骤：拍照的形象展示、价格执行，按客户库存填写的库存盘点，填写的市场反馈，拜访总结
        AppHost.tapText(screen, "形象展示");
        // started[0] is overwritten by each opened call, so each step's result goes back against
        // its own request.
        YumCommonFormSubmitActivity xxzs = opened(console, YumCommonFormSubmitActivity.class, started);
        addPhoto(xxzs, "pics");
        submitStep(console, xxzs, started[0]);
        AppHost.tapText(screen, "价格执行");
        YumCommonFormSubmitActivity jgzx = opened(console, YumCommonFormSubmitActivity.class, started);
        addPhoto(jgzx, "pics");
        submitStep(console, jgzx, started[0]);
        AppHost.tapText(screen, "库存盘点");
        YumVisitItemKCPDSubmitActivity kcpd = opened(console, YumVisitItemKCPDSubmitActivity.class, started);
        // The stock step is ready once the customer's product X100 is listed; its real-stock field
        // is then set to 5.
        AppHost.settleUntil(500, () -> AppHost.texts(kcpd).contains("产品: X100"));
        kcpd.findViewById(R.id.item_stock_real).requestFocus();
        ((EditText) kcpd.findViewById(R.id.item_stock_real)).setText("5");
        submitStep(console, kcpd, started[0]);
        AppHost.tapText(screen, "市场反馈");
        YumCommonFormSubmitActivity scfk = opened(console, YumCommonFormSubmitActivity.class, started);
        ((FormView) scfk.findViewById(R.id.panel_form)).findRow("remark").setValue("竞品降价200元");
        submitStep(console, scfk, started[0]);
        // The step tables are checked only after all four submits, each through its first row.
        assertEquals(visitGuid, server.rows("pssing_visit_xxzs").get(0).getString("visit_guid"));
        assertTrue(server.rows("pssing_visit_jgzx").get(0).getString("pics").length() > 0);
        assertEquals("竞品降价200元", server.rows("pssing_visit_scfk").get(0).getString("remark"));
        AppHost.tapText(screen, "形象展示");
        // Tapping a completed step again opens a dialog; its second text is the completion
        // message.
        assertEquals("该动作已完成！", AppHost.texts(ShadowDialog.getLatestDialog()).get(1));

        AppHost.tapText(screen, "拜访总结");
        YumVisitSummarySubmitActivity summary = opened(console, YumVisitSummarySubmitActivity.class, started);
        assertTrue(AppHost.texts(summary).contains("天河城旗舰店"));
        AppHost.tap(summary.findViewById(R.id.customerView));
        // The sub-screens of the summary are not started for a result, so they are built from
        // getNextStartedActivity and report back to the open summary directly.
        YumVisitSummarySubCustomerActivity customers = Robolectric.buildActivity(YumVisitSummarySubCustomerActivity.class, shadowOf(summary).getNextStartedActivity()).setup().get();
        ((EditText) customers.findViewById(R.id.nameEdit)).setText("陈先生");
        ((EditText) customers.findViewById(R.id.demandEdit)).setText("以旧换新");
        AppHost.tap(customers.findViewById(R.id.addBtn));
        AppHost.tap(summary.findViewById(R.id.storeView));
        YumVisitSummarySubStoreActivity sales = Robolectric.buildActivity(YumVisitSummarySubStoreActivity.class, shadowOf(summary).getNextStartedActivity()).setup().get();
        ((EditText) sales.findViewById(R.id.saleEdit)).setText("35");
        ((TopBar) sales.findViewById(R.id.topBar)).getRightTextView().performClick();
        ((RemarkView) summary.findViewById(R.id.pointView)).setContent("缺少体验机");
        ((RemarkView) summary.findViewById(R.id.improveView)).setContent("补充体验机");
        AppHost.tap(summary.findViewById(R.id.submitBtn));
        AppHost.settleUntil(500, summary::isFinishing);
        shadowOf(console).receiveResult(started[0].intent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());

        // 结束：拜访不足10分钟须填理由，门店问题规则须填写
        AppHost.tap(console.findViewById(R.id.visit_endbtn));
        YumVisitStatusSubmitActivity2 end = opened(console, YumVisitStatusSubmitActivity2.class, started);
        AppHost.settleUntil(500, () -> AppHost.texts(end).contains("请填写门店存在的问题及处理方式"));
        // A fix near the store is delivered first, so the end page has a position before the
        // reason and problem are filled.
        end.onLocationChanged(fix(23.1323, 113.3227));
        ((EditText) end.findViewById(R.id.panel_time_remark)).setText("临时有事");
        ((EditText) end.findViewById(R.id.custom_problem_edit)).setText("样机缺货");
        AppHost.tap(end.findViewById(R.id.visipic_confirm));
        AppHost.settleUntil(500, end::isFinishing);
        shadowOf(console).receiveResult(started[0].intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
        // After the end result the console finishes, and its own result is what the list receives
        // below.
        assertTrue(console.isFinishing());
        // The steps are compared as one comma-joined string, so both the set of steps and their
        // order must match.
        assertEquals("VS01-1,VS01-2,VS01-6,VS01-4,VS01-5", server.rows("begin_visit").get(0).getString("visit_steps"));

        // 门店转到已拜访；业代的拜访总结列出当天的总结
        shadowOf(list).receiveResult(visitIntent, shadowOf(console).getResultCode(), shadowOf(console).getResultIntent());
        // The top bar's right text reloads the list; tab 2 must then contain the visited store.
        AppHost.tap(((TopBar) list.findViewById(R.id.visit_plan_topbar)).getRightTextView());
        AppHost.settleUntil(500, () -> storeNames(list, 2).contains("天河城旗舰店"));
        YumVisitSummaryListAction.gotoAction(host);
        YumVisitSummaryListActivity mine = Robolectric.buildActivity(YumVisitSummaryListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AppHost.settleUntil(500, () -> AppHost.texts(mine).contains("天河城旗舰店"));

        // 督导：客户管理的拜访检核角标为待检核数，拜访检核列出该拜访，详情显示步骤的照片与所填、门店问题，检核后为已检核
        AppHost.signIn("E2001", "DD2001", "李建国", "督导");
        MenuDataManager.register(new YumMenuController());
        DatabaseUtil.executeSql("insert into t_meun_config (guid, name, action, parentId) values (?, ?, ?, ?)", new Object[]{175, "拜访检核", "visit_check", 171});
        MenuItem module = AppHost.menu("客户管理", "passing_customer_module");
        module.setChildren(Collections.singletonList(AppHost.menu("拜访检核", "visit_check")));
        new YumCustomerModuleAction().menuAction(host, module);
        YumCustomerModuleSubMenuActivity subMenu = Robolectric.buildActivity(YumCustomerModuleSubMenuActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The sub-menu is ready once it shows 1, the count of visits awaiting a check.
        AppHost.settleUntil(500, () -> AppHost.texts(subMenu).contains("1"));
        AppHost.tapText(subMenu.getWindow().getDecorView(), "拜访检核");
        YumCheckActivity check = Robolectric.buildActivity(YumCheckActivity.class, shadowOf(subMenu).getNextStartedActivity()).setup().get();
        AppHost.settleUntil(500, () -> AppHost.texts(check).contains("拜访人：张晓明"));
        AppHost.tapText(check.getWindow().getDecorView(), "天河城旗舰店");
        YumCheckDetailActivity detail = Robolectric.buildActivity(YumCheckDetailActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        AppHost.settleUntil(500, () -> AppHost.texts(detail).contains("客户问题：样机缺货"));
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("X100：5台", "市场反馈：竞品降价200元")));
        // Each grid's single photo path must end with the pics value its step stored, one grid for
        // 形象展示 and one for 价格执行.
        assertTrue(photo(detail, R.id.pictrue_list_view).endsWith(server.rows("pssing_visit_xxzs").get(0).getString("pics")));
        assertTrue(photo(detail, R.id.pictrue_list_view_pricemanager).endsWith(server.rows("pssing_visit_jgzx").get(0).getString("pics")));
        AppHost.tap(detail.findViewById(R.id.confirm_btn));
        AppHost.settleUntil(500, detail::isFinishing);
        // Confirming the detail must set check_status on the visit row to 2.
        assertEquals(2, server.rows("begin_visit").get(0).getIntValue("check_status"));
    }

    /**
     * On the other visit screen (v1, the switch off): no step runs before the visit starts, a required step runs only
     * after the required steps before it, and the visit ends only after all required steps.
     */
    @Test
    public void stepsRunInOrderAndEndWaitsForRequiredSteps() throws Exception {
        // visit_switch is left as served here, so the list opens the first-version console
        // YumStoreVisitActivity.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumStoreVisitListAction().menuAction(host, AppHost.menu("拜访计划执行", "bfjh"));
        YumStoreVisitListActivity list = Robolectric.buildActivity(YumStoreVisitListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent visitIntent = tapStore(list, "北京路传统门店");
        YumStoreVisitActivity console = Robolectric.buildActivity(YumStoreVisitActivity.class, visitIntent).setup().get();
        View screen = console.getWindow().getDecorView();
        AppHost.settleUntil(500, () -> AppHost.find(screen, "拜访总结") != null);
        AppHost.tapText(screen, "形象展示");
        // Before the visit starts, a step tap only shows a toast; its view's texts are compared as
        // a one-element list string.
        assertEquals("[请先开始拜访！]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());

        AppHost.tap(console.findViewById(R.id.visit_startbtn));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The start screen is opened asynchronously after the tap, so the test waits until a
        // started-for-result intent is pending.
        AppHost.settleUntil(500, () -> shadowOf(console).peekNextStartedActivityForResult() != null);
        YumVisitStatusSubmitActivity begin = opened(console, YumVisitStatusSubmitActivity.class, started);
        begin.onLocationChanged(fix(23.1253, 113.2688));
        AppHost.tap(begin.findViewById(R.id.visipic_confirm));
        AppHost.settleUntil(500, begin::isFinishing);
        shadowOf(console).receiveResult(started[0].intent, shadowOf(begin).getResultCode(), shadowOf(begin).getResultIntent());
        // The begin_visit row must name S003, the store tapped in the list.
        assertEquals("S003", server.rows("begin_visit").get(0).getString("store_guid"));

        AppHost.tapText(screen, "价格执行");
        // 价格执行 follows a required step not yet run, so a dialog is raised instead of a form.
        assertEquals("请先执行形象展示", AppHost.texts(ShadowDialog.getLatestDialog()).get(1));
        AppHost.tap(console.findViewById(R.id.visit_endbtn));
        // Ending is refused the same way while a required step is still undone.
        assertEquals("需要执行形象展示才能结束拜访！", AppHost.texts(ShadowDialog.getLatestDialog()).get(1));
    }

    /** Taps a store in the visit list's 全部门店; the visit screen's intent. */
    private static Intent tapStore(YumStoreVisitListActivity list, String name) throws Exception {
        // The store row view is built at the name's index in tab 1 and tapped;
        // getNextStartedActivity is read inside the wait condition so the intent it returns is
        // kept in next[0] and the wait ends as soon as one appears.
        AppHost.settleUntil(500, () -> storeNames(list, 1).contains(name));
        ListView stores = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.out_plan_list);
        AppHost.tap(stores.getAdapter().getView(storeNames(list, 1).indexOf(name), null, stores));
        Intent[] next = new Intent[1];
        AppHost.settleUntil(500, () -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The store names a tab of the visit list shows. */
    private static List<String> storeNames(YumStoreVisitListActivity list, int tab) {
        // Yields an empty list while the tab's adapter is null, which lets callers keep polling;
        // each item is cast to YumStoreInfo for its name.
        List<String> names = new ArrayList<>();
        ListView stores = list.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.out_plan_list);
        for (int i = 0; stores.getAdapter() != null && i < stores.getAdapter().getCount(); i++) {
            names.add(((YumStoreInfo) stores.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** A fix as the map SDK reports it. */
    private static AMapLocation fix(double lat, double lng) {
        // The location type is set to GPS and the address is fixed, so every fix reads as a GPS
        // reading with the same address text.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        AMapLocation fix = new AMapLocation(l);
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        fix.setAddress("广东省广州市天河路208号");
        return fix;
    }

    /** The one photo a grid of the screen shows, as the viewer that tapping it opens gets it. */
    private static String photo(Activity screen, int id) {
        // Exactly one photo is required; clicking cell 0 starts the viewer, whose imgpaths extra
        // holds a DataInfo list, and the first path in it is returned.
        android.widget.GridView grid = screen.findViewById(id);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        return (String) ((DataInfo) shadowOf(screen).getNextStartedActivity().getExtras().get("imgpaths")).getList().get(0);
    }

    /** Adds a photo to a form's photo row through the app's camera screen. */
    private static void addPhoto(YumCommonFormSubmitActivity form, String key) throws Exception {
        // Finds the form row by key and adds the photo through its view's grid.
        addPhoto(form, ((FormView) form.findViewById(R.id.panel_form)).findRow(key).getView());
    }

    /** Adds a photo to a photo grid (ImageOperateView) of the screen through the app's camera screen. */
    public static void addPhoto(Activity screen, View photos) throws Exception {
        android.widget.GridView grid = photos.findViewById(R.id.gridview);
        // The photo cell is the last cell of the grid; its img view is tapped to open the camera
        // screen.
        AppHost.tap(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.img));
        takePhoto(screen);
        AppHost.settle(500);
    }
}
