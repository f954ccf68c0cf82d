package com.lorsavio.yum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumNoticeSubMenuActivity;
import com.lorsavio.yum.activity.YumStoreListActivity;
import com.lorsavio.yum.activity.YumStoreTargetSubmitActivity;
import com.lorsavio.querymodule.activity.CommonQueryModuleDataListActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.alibaba.fastjson.JSONObject;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Work-tab menu actions start their screens, and a started screen opens titled with the menu's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumMenuActionsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server on a free
     * port.
     */
    private final StubServer server = StubServer.start(0);

    @After
    public void closeDb() {
        // The database is closed before the server stops, which also ends a test that failed
        // before reaching its asserts.
        DefaultDbConfig.closeDb();
        server.stop();
    }

    @Test
    public void menuActionsOpenTheirScreens() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        // Only the action URL is set here; the first test needs no other settings because its
        // actions just start screens.
        DbEditor.INSTANCE.putPromptly("httpurl_action", server.baseUrl());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

        MenuItem notice = AppHost.menu("通知公告", "core/notice");
        new YumNoticeAction().menuAction(host, notice);
        // getNextStartedActivity takes the intent off the queue, so each check reads only what the
        // action before it started.
        Intent noticeIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(YumNoticeSubMenuActivity.class.getName(), noticeIntent.getComponent().getClassName());
        assertEquals("core/notice", ((MenuItem) noticeIntent.getSerializableExtra("MENU_DATA")).getAction());

        new VivoTrainAction().menuAction(host, AppHost.menu("培训学习", "train"));
        Intent trainIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(TrainWebViewAcitivity2.class.getName(), trainIntent.getComponent().getClassName());
        // The default 6 makes the check fail when the extra is missing, not only when it holds
        // another value.
        assertEquals(0, trainIntent.getIntExtra("fromType", 6));

        new YumStoreListAction().menuAction(host, AppHost.menu("门店列表", "yum_store_list"));
        Intent storeIntent = shadowOf(host).getNextStartedActivity();
        YumStoreListActivity stores = Robolectric.buildActivity(YumStoreListActivity.class, storeIntent).setup().get();
        assertEquals("门店列表", ((TopBar) stores.findViewById(R.id.out_order_topbar)).getTitle());
        // Null here means the store list's setup started no further screen and no action started a
        // second one.
        assertSame(null, shadowOf(host).getNextStartedActivity());
    }

    /** 门店目标: the query-module list shows the server's rows, and its right button opens task assignment. */
    @Test
    public void storeTargetListShowsQueriedRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbstractBasicApplication.app = app;
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        // Writes every server setting into the default preferences, as AppHost.pointAt does,
        // because the list query below reads them.
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (java.util.Map.Entry<String, String> e : server.settings().entrySet()) {
            prefs.putString(e.getKey(), e.getValue());
        }
        prefs.commit();
        DbEditor.INSTANCE.putPromptly("httpurl_action", server.baseUrl());
        // A one-element array lets the callback lambda set the flag, since a captured local must
        // be effectively final.
        final boolean[] inserted = new boolean[1];
        NetResultParser parser = new NetResultParser(app);
        parser.setSuccessCallback(result -> inserted[0] = true);
        JSONObject row = new JSONObject();
        row.put("emp_guid", "E1001");
        row.put("target", "120");
        NetWorkMgr.INSTANCE.execCloudInsert("yum_store_target", null, row, parser);
        // Up to 500 rounds of 10 ms, about 5 s: the callback runs only when the main looper is
        // idled, and idle runs what is due without moving its clock.
        for (int i = 0; i < 500 && !inserted[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("insert not answered", inserted[0]);

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumStoreTargetListAction().menuAction(host, AppHost.menu("门店目标", "yum_storetarget_list"));
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonQueryModuleDataListActivity.class.getName(), listIntent.getComponent().getClassName());
        CommonQueryModuleDataListActivity list = Robolectric.buildActivity(CommonQueryModuleDataListActivity.class, listIntent).setup().get();
        ListView listView = list.findViewById(R.id.panel_listview);
        // Waits the same way for the list's own query to fill the adapter.
        for (int i = 0; i < 500 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, listView.getAdapter().getCount());
        // The inserted row holds only emp_guid and target, so the name before the line break comes
        // from the server's answer.
        assertEquals("张晓明\n120", listView.getAdapter().getItem(0));
        TopBar topBar = list.findViewById(R.id.panel_top);
        assertEquals("门店目标", topBar.getTitle());
        topBar.getRightTextView().performClick();
        assertEquals(YumStoreTargetSubmitActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
