/*
 * Drives the sale-report flow end to end under Robolectric, against a server that AppHost starts
 * before each test and stops after it. A rep identity is stored first. The report action then
 * opens a sub menu, and the test moves from the store list to the sale screen, the history list
 * and the serial search, each screen started from the intent the one before it recorded. The same
 * menu screen is kept and reused to open both query screens after the report. The server's stored
 * rows are read back to check what was sent.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.action.YumSaleReportAction;
import com.lorsavio.yum.activity.salesreport.ReportHistoryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** 销量上报 for the rep: a store's sale is reported through the store list, then 已上报查询 lists it and 串码查询 finds it by its code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YumSaleReportTest {

    /**
     * The serial typed on the sale screen and later searched for; the history row must show it
     * again after "串码: ", so both uses depend on this one value.
     */
    private static final String IMEI = "860000000000000001";
    /**
     * Set in setUp, stopped in tearDown, and read by the test for the sale_report rows the commit
     * stored.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The server is started and kept for tearDown and for reading back the rows the report
        // stores.
        server = AppHost.startApp();
        // The user code and the user info below give the report an author; the name set here is
        // what 串码查询 later shows after 上报人名称.
        DbEditor.INSTANCE.putPromptly("userCode", "YW1001");
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "");
    }

    @After
    public void tearDown() {
        // Stops the server that this test's setUp started, so no server outlives its test.
        AppHost.stopApp(server);
    }

    /** The texts of the list's first row, once it has one. */
    private static List<String> await(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.panel_listview);
        // Waits until the adapter holds at least one row, then builds row 0's view outside the
        // list with a null convertView and returns its texts; no row after the first is read.
        AppHost.settleUntil(60, () -> list.getAdapter().getCount() > 0);
        return AppHost.texts(list.getAdapter().getView(0, null, list));
    }

    private static String toast() {
        // Returns the texts of the last toast's view as a list string, for example "[设备串码不能为空]",
        // which is the form the assertions compare against.
        return AppHost.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /**
     * Clicks each adapter item whose value equals the entry text, then pops the next activity the
     * menu recorded as started and starts it through AppHost; each call uses up one recorded
     * intent.
     */
    private static Activity open(Activity menu, String entry) throws Exception {
        ListView entries = menu.findViewById(R.id.panel_listview);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) {
                shadowOf(entries).performItemClick(i);
            }
        }
        return AppHost.start(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void reportedSaleIsListedAndFoundByItsCode() throws Exception {
        // A bare BaseActivity only serves as the context the menu action starts from; the intent
        // it records opens the sub menu.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new YumSaleReportAction().menuAction(host, AppHost.menu("销量上报", "yum_sale_report"));
        Activity menu = AppHost.start(shadowOf(host).getNextStartedActivity());
        Activity stores = open(menu, "销量上报");
        ListView storeList = stores.findViewById(R.id.out_order_list);
        // The list must hold three stores before row 0 is tapped; that first store's name is what
        // the sale screen is checked for below.
        AppHost.settleUntil(60, () -> storeList.getAdapter().getCount() == 3);
        AppHost.tap(storeList.getAdapter().getView(0, null, storeList).findViewById(R.id.panel_storeitem));
        Activity sale = AppHost.start(shadowOf(stores).getNextStartedActivity());
        // The test waits for this hint text before checking the store name, so the name is read
        // only after the sale screen has loaded.
        AppHost.settleUntil(60, () -> AppHost.texts(sale).contains("最多添加10条设备串码"));
        assertTrue(AppHost.texts(sale).contains("天河城旗舰店"));

        // 串码与售价都须填写
        AppHost.tap(sale.findViewById(R.id.add_btn));
        // Tapping add with the serial box still empty gives this toast.
        assertEquals("[设备串码不能为空]", toast());
        ((EditText) sale.findViewById(R.id.search_edit)).setText(IMEI);
        // With a serial typed, add creates one row; the wait also needs the row's view holder,
        // because the price box the test fills later lives inside that row's view.
        AppHost.tap(sale.findViewById(R.id.add_btn));
        RecyclerView rows = sale.findViewById(R.id.sale_submit_rv);
        AppHost.settleUntil(60, () -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        AppHost.tap(sale.findViewById(R.id.commit_btn));
        // A row without a price blocks the commit and gives this toast.
        assertEquals("[实际售价不可为空，请填写]", toast());
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_edit)).setText("1999");
        AppHost.tap(sale.findViewById(R.id.commit_btn));
        // A successful commit starts the history list; nextIntent waits for that intent rather
        // than popping it at once.
        Intent history = AppHost.nextIntent(5000);
        assertEquals(ReportHistoryListActivity.class.getName(), history.getComponent().getClassName());
        // The stored report carries model X100, although only the serial and the price were typed
        // in.
        assertEquals("X100", server.rows("sale_report").get(0).getString("model"));

        Activity reported = open(menu, "已上报查询");
        List<String> shown = await(reported);
        // The row's texts serve as the failure message, so a mismatch shows what was listed.
        assertTrue(shown.toString(), shown.contains("天河城旗舰店") && shown.contains("串码: " + IMEI) && shown.contains("实际售价: 1999"));

        Activity byCode = open(menu, "串码查询");
        ((SearchLayoutView) byCode.findViewById(R.id.panel_search)).setContent(IMEI);
        // 串码查询 takes the serial through its search view and runs the query on the search button.
        AppHost.tap(byCode.findViewById(R.id.search_btn));
        shown = await(byCode);
        assertTrue(shown.toString(), shown.contains("天河城旗舰店") && shown.contains("上报人名称: 张晓明"));
    }
}
