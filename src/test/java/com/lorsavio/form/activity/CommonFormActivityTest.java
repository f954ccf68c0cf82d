/*
 * Robolectric tests of forms loaded from the StubServer that AppHost.startApp returns. Each test
 * opens CommonFormActivity from the Intent that a host or screen started, waits for the rows to
 * load, fills them or taps them, then checks the rows the server stored. Form rows and stored rows
 * both appear asynchronously, so every load and submit is followed by AppHost.await on a
 * condition. Toast checks use AppHost.settle instead, because they also assert that nothing was
 * stored.
 */
package com.lorsavio.form.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.R;
import com.lorsavio.form.row.FormSelectRow;
import com.lorsavio.form.view.FormCloneItemView;
import com.lorsavio.form.view.FormGroupCloneView;
import com.lorsavio.form.view.FormGroupView;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.lib.component.activity.SelectInfoActivity;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.activity.YumHunterPlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Server forms: the hunter plan screen's add button opens the plan form from the stand-in server, the
 * filled form is stored and the plan list shows it; a required field left empty stops the submit; a
 * record opened for edit is updated in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFormActivityTest {
    /**
     * Passed both to startForm and to server.rows, so one value opens a form and also selects the
     * rows stored for it.
     */
    private static final String HUNTER_FORM = "2af068a8ea894450b544112748afa1ca";
    private static final String VISIT_FORM = "83b6d63e65614562b4b3054d71d4328a";
    private static final String IMAGE_FORM = "f53a5163c8cb4365bbfaf150ae13a274";
    /**
     * A new server is started before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.startApp();
        // Seeds the value that the first test expects in the plan form and in the stored
        // perf_center_name.
        DbEditor.INSTANCE.putPromptly("yum_performance_center", "广州业绩中心");
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /**
     * The name row appearing marks the form definition as loaded; rows looked up before that would
     * be null.
     */
    private static FormModuleView loadedForm(Activity form) throws InterruptedException {
        FormModuleView view = form.findViewById(R.id.formView);
        AppHost.await(() -> view.findRowByKey("name") != null);
        return view;
    }

    @Test
    public void addedHunterPlanIsStoredAndListed() throws Exception {
        YumHunterPlanActivity plans = Robolectric.buildActivity(YumHunterPlanActivity.class).setup().get();
        AppHost.tap(plans.findViewById(com.lorsavio.yum.R.id.panel_add));
        // The add button starts the form for a result, so the Intent comes from the for-result
        // queue and is replayed into a new CommonFormActivity.
        Intent formIntent = shadowOf(plans).getNextStartedActivityForResult().intent;
        CommonFormActivity form = Robolectric.buildActivity(CommonFormActivity.class, formIntent).setup().get();
        FormModuleView view = loadedForm(form);
        // 初始值回填到表单；自定义逻辑为工作门店的选择页面加上搜索提示
        assertTrue(AppHost.texts(form).contains("广州业绩中心"));
        // Tapping the work_store select row must start SelectInfoActivity with the custom
        // searchHint extra.
        AppHost.tap(((FormSelectRow) view.findRowByKey("work_store")).getView());
        Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(SelectInfoActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("请输入工作门店名称", select.getStringExtra("searchHint"));

        view.findRowByKey("name").setValue("王猎人");
        view.findRowByKey("phone").setValue("13800000000");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        AppHost.await(() -> !server.rows(HUNTER_FORM).isEmpty());
        // Holding both the typed name and the seeded performance centre shows that typed and
        // prefilled values are submitted together.
        JSONObject row = server.rows(HUNTER_FORM).get(0);
        assertEquals("王猎人", row.getString("name"));
        assertEquals("广州业绩中心", row.getString("perf_center_name"));
        // The form reports RESULT_OK once the row is stored.
        AppHost.await(() -> shadowOf(form).getResultCode() == Activity.RESULT_OK);

        // The two activities were built separately, so the result is delivered to the plan screen
        // by hand; after that the list shows the new plan.
        shadowOf(plans).receiveResult(formIntent, Activity.RESULT_OK, null);
        ListView list = plans.findViewById(com.lorsavio.yum.R.id.panel_listview);
        AppHost.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(AppHost.texts(list).contains("姓名：王猎人"));

        // 拜访记录表单带上所属计划；历史记录列出该计划的拜访，点开为只看的表单
        View item = list.getAdapter().getView(0, null, list);
        AppHost.tap(item.findViewById(com.lorsavio.yum.R.id.item_visit_record));
        CommonFormActivity visit = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        FormModuleView visitView = visit.findViewById(R.id.formView);
        AppHost.await(() -> visitView.findRowByKey("visit_person_name") != null);
        visitView.findRowByKey("visit_person_name").setValue("李督导");
        AppHost.tap(visit.findViewById(R.id.tv_submit));
        AppHost.await(() -> !server.rows(VISIT_FORM).isEmpty());
        // visit_hunter_related_guid must equal the plan row's guid, which links the visit to the
        // plan it was opened from.
        assertEquals(row.getString("guid"), server.rows(VISIT_FORM).get(0).getString("visit_hunter_related_guid"));

        AppHost.tap(item.findViewById(com.lorsavio.yum.R.id.item_history_record));
        // AppHost.start builds the history screen from the Intent the plan screen started.
        Activity history = AppHost.start(shadowOf(plans).getNextStartedActivity());
        ListView visits = history.findViewById(com.lorsavio.yum.R.id.panel_listview);
        AppHost.await(() -> visits.getAdapter().getCount() == 1);
        AppHost.tap(visits.getAdapter().getView(0, null, visits));
        CommonFormActivity record = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        AppHost.await(() -> AppHost.texts(record).contains("李督导"));
        // The opened record hides its submit button, so it can only be viewed.
        assertEquals(View.GONE, record.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void requiredFieldStopsSubmitAndEditUpdatesTheRecord() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startForm does not request a result, so getNextStartedActivity is used here, unlike
        // startForEdit below.
        CommonFormActivity.startForm(host, "猎人计划", HUNTER_FORM);
        CommonFormActivity form = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView view = loadedForm(form);
        view.findRowByKey("name").setValue("王猎人");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        // After settling, the toast names the empty phone field and the server still holds no
        // rows.
        AppHost.settle(300);
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows(HUNTER_FORM).isEmpty());
        view.findRowByKey("phone").setValue("13800000000");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        AppHost.await(() -> !server.rows(HUNTER_FORM).isEmpty());

        JSONObject stored = server.rows(HUNTER_FORM).get(0);
        JSONObject item = new JSONObject();
        item.put("name", "王猎人");
        item.put("phone", "13800000000");
        // PARAM_GUID carries the stored guid, which makes the next submit update that row.
        item.put(CommonFormActivity.PARAM_GUID, stored.getString("guid"));
        // 99 is the request code, and startForEdit starts the form for a result.
        CommonFormActivity.startForEdit(host, "猎人计划", HUNTER_FORM, item, false, 99);
        CommonFormActivity edit = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        FormModuleView editView = loadedForm(edit);
        editView.findRowByKey("phone").setValue("13900000000");
        AppHost.tap(edit.findViewById(R.id.tv_submit));
        AppHost.await(() -> "13900000000".equals(server.rows(HUNTER_FORM).get(0).getString("phone")));
        List<JSONObject> rows = server.rows(HUNTER_FORM);
        // Still one row: the edit changed the phone in place instead of adding a record.
        assertEquals(1, rows.size());
    }

    @Test
    public void lightBoxRowChecksItsItemsAndSubmitsThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFormActivity.startForm(host, "阵地形象", IMAGE_FORM);
        CommonFormActivity form = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView view = form.findViewById(R.id.formView);
        // F3 is the light box row; waiting for it also means the form has loaded.
        AppHost.await(() -> view.findRowByKey("F3") != null);
        // 未填的检项由行自己提示，表单不再给必填提示
        AppHost.tap(form.findViewById(R.id.tv_submit));
        AppHost.settle(300);
        // The toast text is the one the light box row builds from its label, not a form-level
        // required prompt.
        assertEquals("[灯箱检项中存在未填项，请填写完成后再提交]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
        assertTrue(server.rows(IMAGE_FORM).isEmpty());

        // containerLayout holds the row's items; the first item is filled straight through its
        // views instead of through the pickers.
        ViewGroup items = view.findRowByKey("F3").getView().findViewById(com.lorsavio.yum.R.id.containerLayout);
        View item = items.getChildAt(0);
        ((TextView) item.findViewById(com.lorsavio.yum.R.id.selectView)).setText("大");
        ((TextView) item.findViewById(com.lorsavio.yum.R.id.innerSelectView)).setText("双面");
        ((TextView) item.findViewById(com.lorsavio.yum.R.id.inputView)).setText("2");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        AppHost.await(() -> !server.rows(IMAGE_FORM).isEmpty());
        JSONObject item0 = server.rows(IMAGE_FORM).get(0).getJSONArray("F3").getJSONObject(0);
        // The spec and content arrive joined by a bar in f1, and the count arrives as text in f2.
        assertEquals("大|双面", item0.getString("f1"));
        assertEquals("2", item0.getString("f2"));
    }

    /**
     * Adds root and every descendant that is an instance of type to out, depth first with each
     * parent before its children, and returns out; index 0 is therefore the outermost match.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Each group and each clone item holds its own nested view with id formView, and searching
     * from the part finds that one.
     */
    private static FormModuleView formOf(View part) {
        return part.findViewById(R.id.formView);
    }

    /** 阵地形象's dictionary select offers the synced dictionary's names and submits the code; its group holds a clone row whose added items are submitted as a list; opened again, the record fills all of them back. */
    @Test
    public void dictionarySelectAndGroupWithCloneRowFillAndSubmit() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFormActivity.startForm(host, "阵地形象", IMAGE_FORM);
        CommonFormActivity form = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormModuleView view = form.findViewById(R.id.formView);
        // Waits until F8 also has a value, because the dictionary default is filled in after the
        // row appears.
        AppHost.await(() -> view.findRowByKey("F8") != null && !view.findRowByKey("F8").isEmpty());
        // 字典按名称排序，默认选第一项；提交的是其编码
        assertTrue(AppHost.texts(form).contains("专卖店"));
        // The first name in sorted order is shown, while the row's value is its code.
        assertEquals("02", view.findRowByKey("F8").getValue());
        // setValue takes the shown name, and the code expected on submit is 01.
        view.findRowByKey("F8").setValue("旗舰店");
        ViewGroup items = view.findRowByKey("F3").getView().findViewById(com.lorsavio.yum.R.id.containerLayout);
        ((TextView) items.getChildAt(0).findViewById(com.lorsavio.yum.R.id.selectView)).setText("大");
        ((TextView) items.getChildAt(0).findViewById(com.lorsavio.yum.R.id.innerSelectView)).setText("单面");
        ((TextView) items.getChildAt(0).findViewById(com.lorsavio.yum.R.id.inputView)).setText("1");

        // The first FormGroupView's own form holds F6 and the clone rows.
        FormModuleView group = formOf(find(view, FormGroupView.class, new ArrayList<>()).get(0));
        group.findRowByKey("F6").setValue("2");
        // One clone item exists before the tap, so a single tap gives two.
        AppHost.tap(find(group, FormGroupCloneView.class, new ArrayList<>()).get(0).findViewById(R.id.addBtn));
        List<FormCloneItemView> clones = find(group, FormCloneItemView.class, new ArrayList<>());
        assertEquals(2, clones.size());
        formOf(clones.get(0)).findRowByKey("m1").setValue("X100");
        formOf(clones.get(1)).findRowByKey("m1").setValue("X200");
        formOf(clones.get(1)).findRowByKey("m2").setValue("3");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        AppHost.await(() -> !server.rows(IMAGE_FORM).isEmpty());
        JSONObject row = server.rows(IMAGE_FORM).get(0);
        assertEquals("01", row.getString("F8"));
        assertEquals("2", row.getString("F6"));
        // Clone items are submitted in order as the F7 array, and index 1 is the item the tap
        // added.
        assertEquals("X200", row.getJSONArray("F7").getJSONObject(1).getString("m1"));

        // Copying guid into PARAM_GUID opens the stored row for editing.
        row.put(CommonFormActivity.PARAM_GUID, row.getString("guid"));
        CommonFormActivity.startForEdit(host, "阵地形象", IMAGE_FORM, row, false, 99);
        CommonFormActivity edit = Robolectric.buildActivity(CommonFormActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The refill counts as done once the text 样机(2) appears.
        AppHost.await(() -> AppHost.texts(edit).contains("样机(2)"));
        List<String> shown = AppHost.texts(edit);
        // The list of shown texts is the failure message, so a failing run prints what the screen
        // displayed.
        assertTrue(shown.toString(), shown.contains("旗舰店") && shown.contains("X200") && shown.contains("2"));
    }
}
