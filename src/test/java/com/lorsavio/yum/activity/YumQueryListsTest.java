package com.lorsavio.yum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsavio.lib.component.view.FormLabelTextView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Lists of the query module and the notice menu read what their forms wrote, or the user's seeded rows: 门店目标 and its
 * 任务分配, 问题反馈, 门店数据查询 (and 客户管理 → 数据查询), 智慧平台 and its 反馈, 制度流程 with its documents and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class YumQueryListsTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppHost.forgetTaps();
    }

    /** The text of the last toast shown. */
    private static String toast() {
        android.widget.Toast last = ShadowToast.getLatestToast();
        return last == null || last.getView() == null ? ShadowToast.getTextOfLatestToast() : AppHost.texts(last.getView()).get(0);
    }

    /** Whether a toast of the screen's own (a view with texts) showed the text. */
    private static boolean toasted(String text) {
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && AppHost.texts(t.getView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view of a dialog that shows the text. */
    private static void tapText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The position of the list's row that shows the text. */
    private static int row(ListView list, String text) {
        int i = 0;
        while (!AppHost.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
            i++;
        }
        return i;
    }

    /** 任务分配 for one person: picked in his department on the person picker, the month picked, the target typed, sent; the month shown. */
    private static String assign(Activity list, String dept, String person, String target) throws Exception {
        AppHost.tap(((TopBar) list.findViewById(R.id.panel_top)).getRightTextView());
        Activity form = AppHost.start(AppHost.nextIntent(3000));
        FormView rows = form.findViewById(R.id.form_view);
        AppHost.tap(rows.getRowKeyMap().get("emp_guid").getView());
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(pick);
        ListView depts = picker.findViewById(R.id.panel_listview);
        depts.performItemClick(null, row(depts, dept), 0);
        Intent pickInDept = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity staff = AppHost.start(pickInDept);
        ListView people = staff.findViewById(R.id.panel_listview);
        AppHost.tap(people.getAdapter().getView(row(people, person), null, people));
        shadowOf(picker).receiveResult(pickInDept, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        android.widget.TextView month = rows.getRowKeyMap().get("month").getView().findViewById(R.id.row_date).findViewById(R.id.text_value);
        AppHost.tap(month);
        tapText(ShadowDialog.getLatestDialog(), "确定");
        ((FormLabelTextView) rows.getRowKeyMap().get("target").getView()).getContentView().setText(target);
        AppHost.tap(((TopBar) form.findViewById(R.id.form_topbar)).getRightTextView());
        AppHost.settleUntil(50, form::isFinishing);
        return month.getText().toString();
    }

    /** 门店目标: an empty 任务分配 is refused; the supervisor's targets for two people show in the list with person, target and month. */
    @Test
    public void assignedStoreTargetsShowInTheList() throws Exception {
        Activity main = AppHost.login("13800000002", "Yum@2001");
        Activity list = AppHost.open(main, "门店目标");
        AppHost.tap(((TopBar) list.findViewById(R.id.panel_top)).getRightTextView());
        Activity empty = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(((TopBar) empty.findViewById(R.id.form_topbar)).getRightTextView());
        assertEquals("请选择分配人员", toast());
        empty.finish();

        String first = assign(list, "广州一区", "张晓明", "120");
        String second = assign(list, "深圳一区", "王芳", "80");
        Activity again = AppHost.open(main, "门店目标");
        AppHost.settleUntil(50, () -> AppHost.item(again, "王芳\n80\n" + second) != null);
        assertNotNull(AppHost.item(again, "张晓明\n120\n" + first));
    }

    /** 问题反馈: the rep's own feedback (from the 员工反馈 page), not the others'. */
    @Test
    public void feedbackListShowsTheUsersFeedback() throws Exception {
        Activity list = AppHost.open(AppHost.login("13800000001", "Yum@1001"), "问题反馈");
        AppHost.settleUntil(50, () -> AppHost.item(list, "门店海报缺货\n天河城旗舰店新品海报未到，请尽快补发\n2026-12-03 10:15:00") != null);
        assertNotNull(AppHost.item(list, "打卡定位偏移\n北京路传统门店打卡定位偏差约300米\n2026-12-08 09:40:00"));
        assertEquals(2, ((android.widget.ListView) list.findViewById(R.id.panel_listview)).getAdapter().getCount());
    }

    /** 门店数据查询 and 客户管理 → 数据查询: the rep's three stores with code and address. */
    @Test
    public void storeDataQueryShowsTheUsersStores() throws Exception {
        Activity main = AppHost.login("13800000001", "Yum@1001");
        String[] stores = {"天河城旗舰店\nMD0001\n广东省天河城旗舰店", "体育西路专卖店\nMD0002\n广东省体育西路专卖店", "北京路传统门店\nMD0003\n广东省北京路传统门店"};
        for (Activity list : new Activity[]{AppHost.open(main, "门店数据查询"), AppHost.open(AppHost.open(main, "客户管理"), "数据查询")}) {
            AppHost.settleUntil(50, () -> AppHost.item(list, stores[2]) != null);
            assertNotNull(AppHost.item(list, stores[0]));
            assertNotNull(AppHost.item(list, stores[1]));
        }
    }

    /** Fills the 智慧平台 反馈 (system name, title, content), sends it and goes back to the list. */
    private static void smartFeedback(Activity list, String name, String title) throws Exception {
        AppHost.tap(((TopBar) list.findViewById(R.id.panel_top)).getRightTextView());
        Activity submit = AppHost.start(AppHost.nextIntent(3000));
        ((FormLabelTextView) submit.findViewById(R.id.nameView)).getContentView().setText(name);
        ((FormLabelTextView) submit.findViewById(R.id.titleView)).getContentView().setText(title);
        ((EditText) submit.findViewById(R.id.contentView).findViewById(R.id.text_value)).setText(title + "，请尽快处理");
        AppHost.tap(submit.findViewById(R.id.submitBtn));
        AppHost.settleUntil(50, () -> shadowOf(submit).getResultCode() == Activity.RESULT_OK);
        submit.onBackPressed();
        shadowOf(list).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), null);
    }

    /** 通知公告 → 智慧平台: an empty 反馈 is refused; two sent show in the list. */
    @Test
    public void smartPlatformListsSentFeedback() throws Exception {
        Activity list = AppHost.open(AppHost.open(AppHost.login("13800000001", "Yum@1001"), "通知公告"), "智慧平台");
        AppHost.tap(((TopBar) list.findViewById(R.id.panel_top)).getRightTextView());
        Activity empty = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(empty.findViewById(R.id.submitBtn));
        assertEquals("请输入制度名称", toast());
        empty.finish();
        smartFeedback(list, "考勤管理制度", "外勤打卡范围");
        smartFeedback(list, "费用报销制度", "报销时限");
        AppHost.settleUntil(50, () -> AppHost.texts(list).containsAll(Arrays.asList("外勤打卡范围", "报销时限")));
    }

    /**
     * 通知公告 → 制度流程: the documents by department; an attachment opened is downloaded; feedback sent on a document
     * shows in its feedback list. No screen opens the feedback form to write (反馈意见 opens the list, whose rows open it
     * read-only): it is started by its own starter for the document the list shows.
     */
    @Test
    public void institutionFeedbackShowsInTheDocumentsList() throws Exception {
        Activity docs = AppHost.open(AppHost.open(AppHost.login("13800000001", "Yum@1001"), "通知公告"), "制度流程");
        AppHost.settleUntil(50, () -> AppHost.item(docs, "RS-001 考勤管理制度") != null);
        assertTrue(AppHost.texts(docs).containsAll(Arrays.asList("人力资源部", "RS-002 请假管理制度", "财务部", "CW-001 费用报销制度")));
        View doc = AppHost.item(docs, "RS-001 考勤管理制度");
        AppHost.tap(doc.findViewById(R.id.attachShrinkIconLayout));
        AppHost.settle(300);
        AppHost.tap(AppHost.item(docs, "附件1"));
        tapText(ShadowDialog.getLatestDialog(), "确定");
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), docs.getPackageName() + "/考勤管理制度.txt");
        AppHost.settleUntil(50, () -> toasted("附件已下载到" + file.getPath()));
        assertEquals("第一条 上班时间为08:30至18:00，上下班须在门店打卡。", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        AppHost.tap(doc.findViewById(R.id.btn2));
        Activity feedback = AppHost.start(AppHost.nextIntent(3000));
        AppHost.tap(((TopBar) feedback.findViewById(R.id.panel_top)).getRightTextView());
        Activity submit = AppHost.start(AppHost.nextIntent(3000));
        assertTrue(AppHost.texts(submit).containsAll(Arrays.asList("人力资源部", "RS-001", "考勤管理制度", "张晓明")));
        AppHost.tap(submit.findViewById(R.id.submitBtn));
        assertEquals("请输入意见或建议标题", toast());
        ((FormLabelTextView) submit.findViewById(R.id.titleView)).getContentView().setText("外勤门店打卡");
        ((EditText) submit.findViewById(R.id.contentView).findViewById(R.id.text_value)).setText("外勤门店能否按门店位置打卡");
        AppHost.tap(submit.findViewById(R.id.submitBtn));
        AppHost.settleUntil(50, () -> "上报成功".equals(toast()));
        submit.onBackPressed();
        feedback.onBackPressed();

        AppHost.tap(doc.findViewById(R.id.btn2));
        Activity again = AppHost.start(AppHost.nextIntent(3000));
        AppHost.settleUntil(50, () -> AppHost.item(again, "外勤门店打卡") != null);
    }
}
