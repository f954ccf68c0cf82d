package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;


import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.core.activity.WorkSubmitApproveActivity;
import com.lorsavio.lib.main.activity.InvoiceInformationDetailActivity;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Screens whose rows and counts only the server holds: 客户订单查询, 使用概况, 发票信息, 分享应用 and the web bundles loaded at start. */
@RunWith(RobolectricTestRunner.class)
public class YumServerListsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 客户管理 → 客户订单查询: the rep's customer with its level, narrowed by the search; its two orders; an order opens its report page. */
    @Test
    public void customerOrdersOfTheRep() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        Activity customers = AppHost.tapMenu(AppHost.tapMenu(main, com.lorsavio.lib.main.R.id.menuGrid, "客户管理"), R.id.panel_recyclerview, "客户订单查询");
        AppHost.settleUntil(50, () -> AppHost.item(customers, "广州经销商") != null);
        assertEquals(Arrays.asList("广州经销商", "客户级别：A"), AppHost.texts(AppHost.item(customers, "广州经销商")));
        EditText search = customers.findViewById(com.lorsavio.lib.common.R.id.search_edit);
        search.setText("深圳");
        AppHost.settle(200);
        assertNull(AppHost.item(customers, "广州经销商"));
        search.setText("广州");
        AppHost.settle(200);
        AppHost.tap(AppHost.item(customers, "广州经销商"));

        Activity orders = AppHost.start(AppHost.nextIntent(3000));
        // the screen's own load (of today's dates) is answered first, so its answer cannot replace the month chosen
        AppHost.settleUntil(50, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the seeded orders are of December 2026: choose that month, whatever today is
        DateTimeSelectionView dates = orders.findViewById(com.lorsavio.lib.common.R.id.panel_dateselect);
        dates.setStartdate(java.sql.Date.valueOf("2026-12-01"));
        dates.setEnddate(java.sql.Date.valueOf("2026-12-31"));
        AppHost.tap(dates.findViewById(com.lorsavio.lib.component.R.id.btn_query));
        AppHost.settleUntil(50, () -> AppHost.item(orders, "订单编码：DD202612002") != null);
        assertEquals(Arrays.asList("订单编码：DD202612001", "台数：20", "订单总额（元）：35980", "订单时间：2026-12-03 10:15:00"),
                AppHost.texts(AppHost.item(orders, "订单编码：DD202612001")));
        assertEquals(2, ((android.widget.ListView) orders.findViewById(com.lorsavio.lib.common.R.id.panel_listview)).getAdapter().getCount());
        AppHost.tap(AppHost.item(orders, "订单编码：DD202612001"));
        Intent report = AppHost.nextIntent(3000);
        assertNotNull(report);
        assertTrue(String.valueOf(report.getExtras()), String.valueOf(report.getExtras()).contains("O01"));
    }

    /** 团队管理 → 使用概况: after the rep has logged in, the supervisor sees him counted among his two people, in all and in his 核算中心. */
    @Test
    public void usageCountsTheRepsLogin() throws Exception {
        AppHost.logout(AppHost.login("13800000001", "Yum@1001"));
        Activity team = AppHost.tapMenu(AppHost.login("13800000002", "Yum@2001"), com.lorsavio.lib.main.R.id.menuGrid, "团队管理");
        Activity usage = AppHost.tapMenu(team, R.id.panel_recyclerview, "使用概况");
        AppHost.settleUntil(50, () -> AppHost.texts(usage).contains("广州核算中心"));
        View screen = usage.getWindow().getDecorView();
        assertEquals(Arrays.asList("2", "1", "1"), Arrays.asList(text(screen, R.id.peoplecount), text(screen, R.id.loginpeoplecount), text(screen, R.id.monthcount)));
        assertEquals(Arrays.asList("1", "1", "100%", "1", "100%"), center(usage, "广州核算中心"));
        assertEquals(Arrays.asList("1", "0", "0%", "0", "0%"), center(usage, "深圳核算中心"));
    }

    /** The 使用概况 row of a 核算中心: its people, those logged in today and their share, those logged in within 30 days and their share. */
    private static List<String> center(Activity usage, String name) {
        View row = AppHost.item(usage, name);
        return Arrays.asList(text(row, R.id.column_1_name), text(row, R.id.column_2_name), text(row, R.id.column_2_name_pre), text(row, R.id.column_3_name), text(row, R.id.column_3_name_pre));
    }

    /** 我的 → 发票信息 lists the company, whose row opens its details; 我的 → 分享应用 shows the QR code the server serves and copies the install guide's address. */
    @Test
    public void invoiceAndShareFromTheMeTab() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_me));
        AppHost.settle(300);
        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.layout1));
        Activity invoices = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settleUntil(50, () -> AppHost.item(invoices, "示例销售公司") != null);
        AppHost.tap(AppHost.item(invoices, "示例销售公司").findViewById(com.lorsavio.lib.main.R.id.layout));
        Activity detail = AppHost.start(AppHost.nextIntent(3000));
        assertEquals(InvoiceInformationDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("示例销售公司", "91440101MA59000001", "中国工商银行广州天河支行", "3602000109200000001")));

        AppHost.tap(main.findViewById(com.lorsavio.lib.main.R.id.layout3));
        Activity share = AppHost.start(AppHost.nextIntent(3000));
        ImageView qr = share.findViewById(com.lorsavio.lib.main.R.id.main_img);
        AppHost.settleUntil(100, () -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        AppHost.tap(share.findViewById(com.lorsavio.lib.main.R.id.intent_copy));
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/h5/install_guide/index.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The two web bundles the data sync loads at the start are unpacked; the approval page opens the first one's index. */
    @Test
    public void webBundlesLoadedAtStart() throws Exception {
        AppHost.login("13800000001", "Yum@1001");
        File page = new File(HtmlResourceHelper.getResRootPath(), "B836F706024B4F3CA547B45227A4AA98/index.html");
        assertTrue(new File(HtmlResourceHelper.getResRootPath(), "75FAA2DC47124E7BBE07C2AAB9DEC27A/index.html").exists());
        Activity approve = Robolectric.buildActivity(WorkSubmitApproveActivity.class).setup().get();
        assertEquals("file://" + page.getPath(), shadowOf((WebView) approve.findViewById(com.lorsavio.lib.core.R.id.nativewebview)).getLastLoadedUrl());
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
