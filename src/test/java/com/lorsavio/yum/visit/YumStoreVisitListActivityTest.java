/*
 * Tests the store visit list against the stub server, with the locator set up without a location
 * source and E1001 signed in. One test opens the list screen and polls every fragment's
 * out_plan_list for the names of the stores it shows. The other drives YumPlanSelectAdapter
 * directly to check that a recycled row is cleared.
 */
package com.lorsavio.yum.visit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.YumPlanSelectAdapter;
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

import java.util.Arrays;
import java.util.TreeSet;

import stubserver.StubServer;

/** The store visit list (menu bfjh) against the stand-in server: the all-stores tab lists the user's own stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumStoreVisitListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        // 无定位组件：定位即失败，门店距离不计
        LocateManager.INSTANCE.init(RuntimeEnvironment.getApplication(), null);
        AppHost.signIn("E1001", "YW1001", null, null);
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    @Test
    public void allStoresTabListsTheUsersStores() throws Exception {
        YumStoreVisitListActivity activity = Robolectric.buildActivity(YumStoreVisitListActivity.class).setup().get();
        TreeSet<String> names = new TreeSet<>();
        // Polls up to 500 rounds of a 10 ms sleep and a main looper drain, since the list fills
        // only after its load posts back; names are cleared each round, and the loop stops once
        // any fragment lists a store.
        for (int i = 0; i < 500 && names.isEmpty(); i++) {
            names.clear();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments with no view yet are skipped.
                ListAdapter adapter = f.getView() == null ? null : ((ListView) f.getView().findViewById(R.id.out_plan_list)).getAdapter();
                for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
                    names.add(((YumStoreInfo) adapter.getItem(j)).getName());
                }
            }
        }
        // 今日无拜访记录：首次加载切到全部门店页
        assertEquals(R.id.radiobtn_content2, ((FlowRadioGroup) activity.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
        // TreeSet sorts the names by their chars, so the string is the same whatever order the
        // fragments list them in.
        assertEquals("[体育西路专卖店, 北京路传统门店, 天河城旗舰店]", names.toString());
    }

    /** A store row reused for a store with no sale time shows none, not the previous store's. */
    @Test
    public void reusedStoreRowDropsPreviousSaleTime() throws Exception {
        YumStoreInfo open = new YumStoreInfo();
        open.setName("天河城旗舰店");
        open.setSale_time("9:00-21:30");
        YumStoreInfo blank = new YumStoreInfo();
        blank.setName("北京路传统门店");
        // The activity is only created, not set up, and serves as the context for inflating rows.
        YumPlanSelectAdapter adapter = new YumPlanSelectAdapter(Robolectric.buildActivity(YumStoreVisitListActivity.class).get(), Arrays.asList(open, blank));
        View row = adapter.getView(0, null, null);
        assertEquals("主要销售时段：9:00-21:30", ((TextView) row.findViewById(R.id.sale_time_segment)).getText().toString());
        // Passing the first row as convertView makes the adapter fill that same view for the store
        // with no sale time.
        assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.sale_time_segment)).getText().toString());
    }
}
