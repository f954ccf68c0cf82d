/*
 * Tests the shop-report screens as the rep. Before each test a fresh server is started, AppHost is
 * pointed at it and the rep logs in, with the main screen kept for menu walks. One helper adds a
 * shop through its form and opens the report dialog for it: each picker is confirmed as it opens,
 * and the location comes back as an activity result. The last two tests build the report list
 * adapter straight from parsed JSON, to check how typed counts write back into the range objects
 * and how often the adapter refreshes.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ShopReportListAdapter;
import com.lorsavio.yum.bean.ReportPageInfoBrand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** 专卖店 detail (both views, 修改上月销量) and 已上报查询 (its rows shown, with the model's 提成), as the rep. */
@RunWith(RobolectricTestRunner.class)
public class YumShopSalesDetailTest {

    private StubServer server;
    /**
     * The screen after login; tests walk its menu grid, and the adapter tests use it as context
     * and as the host of their content.
     */
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        AppHost.pointAt(server);
        main = AppHost.login("13800000001", "Yum@1001");
        AppHost.settle(2000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the entry of that name in a sub menu's list; the screen it opens. */
    private static Activity open(Activity menu, String entry) throws Exception {
        // Clicks each adapter item whose value equals the entry text, then waits for the intent
        // that click started and starts its screen.
        ListView entries = menu.findViewById(R.id.panel_listview);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) {
                shadowOf(entries).performItemClick(i);
            }
        }
        return AppHost.start(AppHost.nextIntent(3000));
    }

    /** Adds the shop vivo天河路商圈 through 客户管理 → 专卖店数据上报 and taps its 上报上月销量; the shop list. */
    private Activity addShopAndReport() throws Exception {
        Activity module = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理");
        // The add button of the shop list opens the add form.
        AppHost.tap(AppHost.tapMenu(module, R.id.panel_recyclerview, "专卖店数据上报").findViewById(R.id.addBtn));
        Activity add = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settle(1000);
        // Each of the three pickers opens a dialog whose commit button is clicked at once, keeping
        // whatever it shows first.
        for (int field : new int[]{R.id.brand_tv, R.id.business_tv, R.id.status_tv}) {
            AppHost.tap(add.findViewById(field));
            ShadowDialog.getLatestDialog().findViewById(R.id.commitBtn).performClick();
        }
        // The address field starts a location picker; its intent is answered with an OK result
        // carrying a PoiItem under the key loction, which becomes the shop's place.
        AppHost.tap(add.findViewById(R.id.addressTv));
        shadowOf(add).receiveResult(AppHost.nextIntent(3000), Activity.RESULT_OK,
                new Intent().putExtra("loction", new PoiItem("P1", new LatLonPoint(23.13, 113.32), "天河城", "天河路208号")));
        ((EditText) add.findViewById(R.id.area_tv)).setText("85.5");
        // Commit opens a confirmation popup window, whose update_commit button sends the form.
        AppHost.tap(add.findViewById(R.id.commit_btn));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update_commit).performClick();
        // The form finishes once the shop is saved, and the shop list is then opened again to pick
        // up the new shop.
        AppHost.settleUntil(50, add::isFinishing);
        Activity shops = AppHost.tapMenu(module, R.id.panel_recyclerview, "专卖店数据上报");
        AppHost.settleUntil(50, () -> AppHost.item(shops, "vivo天河路商圈") != null);
        // store_report on the shop's row opens the sales dialog, which is left showing for the
        // caller.
        AppHost.tap(AppHost.item(shops, "vivo天河路商圈").findViewById(R.id.store_report));
        return shops;
    }

    /** A shop reported 8 shows 8 for last month and in total in its detail and its full-screen view; 修改上月销量 to 12 shows 12. */
    @Test
    public void shopDetailShowsReportedSalesAndModifies() throws Exception {
        Activity shops = addShopAndReport();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputNumEdit)).setText("8");
        ShadowDialog.getLatestDialog().findViewById(R.id.update_commit).performClick();
        // 8 is typed into the dialog and committed, and the row then shows 上月销量：8.
        AppHost.settleUntil(50, () -> AppHost.texts(AppHost.item(shops, "vivo天河路商圈")).contains("上月销量：8"));

        AppHost.tap(AppHost.item(shops, "vivo天河路商圈").findViewById(R.id.main_layout));
        Activity detail = AppHost.start(AppHost.nextIntent(3000));
        // Waits until data12 shows the 8 reported.
        AppHost.settleUntil(50, () -> "8".equals(text(detail, R.id.data12)));
        // last month's sales, which 修改上月销量 starts from, come in their own answer
        AppHost.settle(1000);
        assertEquals("vivo天河路商圈", text(detail, R.id.storeName));
        // The total equals the one reported figure, 8.
        assertEquals("8", text(detail, R.id.total));
        // The commit button here opens 修改上月销量 with the current figure already in its box.
        AppHost.tap(detail.findViewById(R.id.commit_btn));
        Dialog modify = ShadowDialog.getLatestDialog();
        EditText qty = modify.findViewById(R.id.inputNumEdit);
        assertEquals("修改上月销量", ((TextView) modify.findViewById(R.id.title)).getText().toString());
        assertEquals("8", qty.getText().toString());
        qty.setText("12");
        modify.findViewById(R.id.update_commit).performClick();
        // Both data12 and the total follow the change to 12.
        AppHost.settleUntil(50, () -> "12".equals(text(detail, R.id.data12)) && "12".equals(text(detail, R.id.total)));

        AppHost.tap(detail.findViewById(R.id.fullScreenBtn));
        Activity full = AppHost.start(AppHost.nextIntent(3000));
        // The full-screen view started from the detail loads the same figures, 12 and 12.
        AppHost.settleUntil(50, () -> "12".equals(text(full, R.id.data12)) && "12".equals(text(full, R.id.total)));
    }

    /** 传统门店数据上报's store detail, back from its full-screen view on another day (still by day), shows that day. */
    @Test
    public void storeDetailTakesDayChosenInFullScreen() throws Exception {
        Activity list = AppHost.tapMenu(AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理"), R.id.panel_recyclerview, "传统门店数据上报");
        AppHost.settleUntil(50, () -> AppHost.item(list, "天河城旗舰店") != null);
        AppHost.tap(AppHost.item(list, "天河城旗舰店").findViewById(R.id.main_layout));
        Activity detail = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settle(1000);
        AppHost.tap(detail.findViewById(R.id.fullScreenBtn));
        // The full-screen view's result carries the chosen day as year, month and day extras, and
        // isSelectMonth false keeps the by-day mode; the detail shows it zero-padded, month 3 and
        // day 5 as 03 and 05.
        shadowOf(detail).receiveResult(AppHost.nextIntent(3000), Activity.RESULT_OK,
                new Intent().putExtra("year", 2024).putExtra("month", 3).putExtra("day", 5).putExtra("isSelectMonth", false));
        assertEquals("2024-03-05", text(detail, R.id.dateTv));
    }

    /** 上报上月销量 with a number too large for a count (a slip of extra zeros) keeps the dialog open and reports nothing, not 0. */
    @Test
    public void tooLargeSalesNumberIsNotReportedAsZero() throws Exception {
        addShopAndReport();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.inputNumEdit)).setText("80000000000");
        report.findViewById(R.id.update_commit).performClick();
        AppHost.settle(2000);
        // The server's rows for that path stay empty, and they are printed if any were stored.
        assertTrue(server.rows("jsbs-vmsg/exclusiveShopSales").toString(), server.rows("jsbs-vmsg/exclusiveShopSales").isEmpty());
        // The dialog stays open so a corrected number can be entered.
        assertTrue(report.isShowing());
    }

    /** 已上报查询 shows the serial reported through 销量上报 in its list, with the 提成 seeded for its model X100. */
    @Test
    public void reportedSerialShownWithItsCommission() throws Exception {
        Activity menu = AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "销量上报");
        Activity stores = open(menu, "销量上报");
        ListView storeList = stores.findViewById(R.id.out_order_list);
        AppHost.settleUntil(60, () -> storeList.getChildCount() > 0);
        // Here the first store is taken from the list's laid-out children rather than from its
        // adapter.
        AppHost.tap(storeList.getChildAt(0).findViewById(R.id.panel_storeitem));
        Activity sale = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settle(1000);
        ((EditText) sale.findViewById(R.id.search_edit)).setText("860000000000000001");
        AppHost.tap(sale.findViewById(R.id.add_btn));
        RecyclerView rows = sale.findViewById(R.id.sale_submit_rv);
        AppHost.settleUntil(60, () -> rows.findViewHolderForAdapterPosition(0) != null);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_edit)).setText("1999");
        AppHost.tap(sale.findViewById(R.id.commit_btn));
        // Only that a screen starts after the commit is checked here; the sale report test checks
        // which screen.
        assertNotNull(AppHost.nextIntent(5000));

        Activity reported = open(menu, "已上报查询");
        // Waits for the row showing 提成: 30, the commission seeded for model X100.
        AppHost.settleUntil(60, () -> AppHost.item(reported, "提成: 30") != null);
        // The first four texts are the store, the serial, the series and the commission.
        assertEquals("[天河城旗舰店, 串码: 860000000000000001, 系列: X100, 提成: 30]",
                AppHost.texts(AppHost.item(reported, "提成: 30")).subList(0, 4).toString());
    }

    /** The 专卖店 report list shows a row per price range and the totals; a vivo count typed in updates the total with one refresh, not endless ones. */
    @Test
    public void shopReportListShowsRangesAndRefreshesOnce() throws Exception {
        // Two price ranges with counts 2 and 3; the totals row follows them at position 2, showing
        // 2+3=5.
        ShopReportListAdapter adapter = new ShopReportListAdapter(main, JSON.parseArray("[{\"rangStr\": \"1500元以下\", \"brandSalesVolume\": {\"VIVO\": 2}},"
                + " {\"rangStr\": \"1500-2999元\", \"brandSalesVolume\": {\"VIVO\": 3}}]", ReportPageInfoBrand.class));
        // Counts full onChanged refreshes; it is an array so the anonymous observer can change it.
        int[] refreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        RecyclerView rows = new RecyclerView(main);
        rows.setLayoutManager(new LinearLayoutManager(main));
        rows.setAdapter(adapter);
        // The 5000 px height lets all three rows be laid out, so each one has a view holder.
        main.setContentView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        AppHost.settle(500);
        assertEquals("5", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.total1)).getText().toString());
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.input1)).setText("7");
        // Runs up to 200 of the main looper's queued tasks one at a time, so a refresh that queued
        // another refresh would show as more than one.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Exactly one onChanged comes from the typed count.
        assertEquals(1, refreshes[0]);
        assertEquals("10", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.total1)).getText().toString());
    }

    /** A report row's view reused for the next price range writes a vivo count typed in to that range only. */
    @Test
    public void reusedReportRowWritesOnlyItsOwnRange() throws Exception {
        List<ReportPageInfoBrand> ranges = JSON.parseArray("[{\"rangStr\": \"1500元以下\", \"brandSalesVolume\": {\"VIVO\": 2}},"
                + " {\"rangStr\": \"1500-2999元\", \"brandSalesVolume\": {\"VIVO\": 3}}]", ReportPageInfoBrand.class);
        ShopReportListAdapter adapter = new ShopReportListAdapter(main, ranges);
        // One view holder is bound to range 0 and then rebound to range 1, as a recycled row would
        // be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ((EditText) row.itemView.findViewById(R.id.input1)).setText("7");
        // Range 0 keeps its 2, and only range 1, the row's current binding, takes the 7.
        assertEquals("[2, 7]", "[" + ranges.get(0).getBrandSalesVolume().getVIVO() + ", " + ranges.get(1).getBrandSalesVolume().getVIVO() + "]");
    }
}
