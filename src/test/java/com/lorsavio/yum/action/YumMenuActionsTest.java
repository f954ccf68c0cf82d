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
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumNoticeSubMenuActivity;
import com.lorsavio.yum.activity.YumStoreListActivity;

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

    private static MenuItem menu(String name, String action) {
        MenuItem item = new MenuItem();
        item.setName(name);
        item.setAction(action);
        return item;
    }

    private final StubServer server = StubServer.start(0);

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
        server.stop();
    }

    @Test
    public void menuActionsOpenTheirScreens() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        DbEditor.INSTANCE.putPromptly("httpurl_action", server.baseUrl());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

        MenuItem notice = menu("通知公告", "core/notice");
        new YumNoticeAction().menuAction(host, notice);
        Intent noticeIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(YumNoticeSubMenuActivity.class.getName(), noticeIntent.getComponent().getClassName());
        assertEquals("core/notice", ((MenuItem) noticeIntent.getSerializableExtra("MENU_DATA")).getAction());

        new VivoTrainAction().menuAction(host, menu("培训学习", "train"));
        Intent trainIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(TrainWebViewAcitivity2.class.getName(), trainIntent.getComponent().getClassName());
        assertEquals(0, trainIntent.getIntExtra("fromType", 6));

        new YumStoreListAction().menuAction(host, menu("门店列表", "yum_store_list"));
        Intent storeIntent = shadowOf(host).getNextStartedActivity();
        YumStoreListActivity stores = Robolectric.buildActivity(YumStoreListActivity.class, storeIntent).setup().get();
        assertEquals("门店列表", ((TopBar) stores.findViewById(R.id.out_order_topbar)).getTitle());
        assertSame(null, shadowOf(host).getNextStartedActivity());
    }
}
