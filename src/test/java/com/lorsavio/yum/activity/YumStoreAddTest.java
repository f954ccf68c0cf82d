/*
 * Drives the store-collection form end to end against the StubServer. A network last-known
 * location and a signed-in user are prepared first. YumStoreAddAction opens the form, and
 * submitting without a name must only raise a toast. The fields are then filled, a customer is
 * picked from a list screen, and the stored row is read back from the server. Finally
 * YumStoreListAction opens the store list, where the new entry must appear. The server started in
 * setUp serves every step and is stopped in tearDown.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumStoreAddAction;
import com.lorsavio.yum.action.YumStoreListAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 门店采集 for the rep: the new store is submitted with its position (the stand-in location) and then listed in 门店列表 with its typed address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumStoreAddTest {

    /**
     * Returned by AppHost.startApp; its rows(table) lists are where submitted records are checked.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        Application app = RuntimeEnvironment.getApplication();
        LocateSupportProvider.setMapType(LocateSupportProvider.MAP_BAIDU);
        LocateManager.INSTANCE.init(app, LocateSupportProvider.create(null));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.1200);
        here.setLongitude(113.3200);
        here.setTime(System.currentTimeMillis());
        // Registers the fix as the network provider's last known location on the shadow
        // LocationManager, so a lookup for that provider gets 23.12, 113.32 with a current
        // timestamp.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        DbEditor.INSTANCE.putPromptly("userCode", "YW1001");
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    @Test
    public void collectedStoreIsStoredWithItsPositionAndListed() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumStoreAddAction().menuAction(host, AppHost.menu("门店采集", "mdcj"));
        Activity form = AppHost.start(shadowOf(host).getNextStartedActivity());
        FormView view = form.findViewById(R.id.form_view);
        // The submit further down must carry a position, so the test waits until the form's locate
        // row holds a value.
        AppHost.settleUntil(60, () -> !view.findRowByKey("locate").isEmpty());

        // 必填的售点名称未填：提示并不提交
        AppHost.tap(form.findViewById(R.id.topbar_right));
        // Name is checked before anything is sent, so this toast is the only effect of the first
        // tap.
        assertEquals("请填写售点名称", ShadowToast.getTextOfLatestToast());
        view.findRowByKey("name").setValue("珠江新城体验店");
        view.findRowByKey("code").setValue("MD0099");
        view.findRowByKey("full_addr").setValue("天河区珠江新城华夏路10号");
        // 客户名称从服务端的客户中选
        AppHost.tap(view.findRowByKey("agency_guid").getView());
        // The picker was started for a result; its request intent is kept so the result below is
        // matched to the same request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity customers = AppHost.start(pick);
        ListView list = customers.findViewById(R.id.info_listview);
        // The customer list fills asynchronously from the server; the wait ends once the adapter
        // holds exactly two entries.
        AppHost.settleUntil(60, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        // Clicking entry 0 sets the picker's result intent, which is handed back to the form as
        // RESULT_OK, as Android would on the picker finishing.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(customers).getResultIntent());
        AppHost.tap(form.findViewById(R.id.topbar_right));
        // The wait ends once the table holds six rows, so the new store is the last one, at index
        // 5.
        AppHost.settleUntil(60, () -> server.rows("yum_store_info").size() == 6);
        JSONObject store = server.rows("yum_store_info").get(5);
        // The fix's 23.1200 comes back as the string "23.12"; customerId is that of the first
        // customer entry clicked above.
        assertEquals("23.12", store.getString("lat"));
        assertEquals("C01", store.getString("customerId"));

        new YumStoreListAction().menuAction(host, AppHost.menu("门店列表", "yum_store_list"));
        Activity stores = AppHost.start(shadowOf(host).getNextStartedActivity());
        ListView storeList = stores.findViewById(R.id.out_order_list);
        // The list's adapter must reach four entries; the new store is expected at the last
        // position, 3.
        AppHost.settleUntil(60, () -> storeList.getAdapter().getCount() == 4);
        // The row view is built through getView and its texts must include the name and the typed
        // address behind the 地址： prefix.
        assertTrue(AppHost.texts(storeList.getAdapter().getView(3, null, storeList)).containsAll(java.util.Arrays.asList("珠江新城体验店", "地址：天河区珠江新城华夏路10号")));
    }
}
