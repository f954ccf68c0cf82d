/*
 * Checks FormView against row infos that are built either from JSON through SectionParser or with
 * setters, then wrapped in a single-section Form by formView. Each test fills the rows through
 * fillData, setValue, their child views or saved state, then reads back what validate,
 * getSubmitData or a linked row returns. restoredSubmit moves saved state into a new FormView made
 * from the same row infos, so each row must save and restore under keys that both forms share.
 * Rows shown as grids need setContentView and an idle main looper before their item views exist.
 */
package com.lorsavio.lib.form.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.parser.SectionParser;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckBoxRowInfo;
import com.lorsavio.lib.form.rowinfo.MultiSelectRowInfo;
import com.lorsavio.lib.form.rowinfo.RadioGroupViewRowInfo;
import com.lorsavio.lib.form.rowinfo.StartEndDateRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormViewTest {

    /** A form from JSON content: the required field blocks submit, the width rule limits length, entered values are submitted. */
    @Test
    public void validatesRequiredAndLengthThenSubmitsEnteredValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form form = new Form();
        // width '5' is the largest length the validator allows, and emptyMsg is the toast shown
        // when this required field is empty.
        form.addSectionInfo(SectionParser.parseSection(JSON.parseObject(
                "{viewType:'TextEdit',key:'store_name',label:'门店名称',width:'5',required:true,emptyMsg:'请填写门店名称'}")));
        form.addSectionInfo(SectionParser.parseSection(JSON.parseObject(
                "{viewType:'TextView',key:'remark',label:'说明'}")));
        FormView formView = new FormView(activity);
        formView.setForm(form);

        // Nothing is filled yet, so the required rule fails and its message is toasted.
        assertFalse(formView.validate());
        assertEquals("请填写门店名称", ShadowToast.getTextOfLatestToast());

        Map<String, String> data = new HashMap<>();
        // Six characters against a width of 5 breaks the length rule, and the message names the
        // label and the limit.
        data.put("store_name", "一二三四五六");
        data.put("remark", "新店");
        // fillData sets each row whose key appears in the map.
        formView.fillData(data);
        assertFalse(formView.validate());
        assertEquals("门店名称长度不能大于5", ShadowToast.getTextOfLatestToast());

        // Three characters is within 5, so validation now passes.
        formView.findRow("store_name").setValue("一二三");
        assertTrue(formView.validate());
        JSONObject submit = formView.getSubmitData();
        assertEquals("一二三", submit.getString("store_name"));
        // The TextView row has no rule, yet its filled value is still submitted.
        assertEquals("新店", submit.getString("remark"));
    }

    /** A year-month start/end row shows and submits months, and its saved dates come back under its own keys. */
    @Test
    public void startEndDateRowAppliesTypeAndRestoresSavedDates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // begin and finish are the keys the two dates are submitted under; period is only the key
        // findRow looks the row up by.
        StartEndDateRowInfo info = new StartEndDateRowInfo();
        info.setKey("period");
        info.setFieldStartDate("begin");
        info.setFieldEndDate("finish");
        // YEAR_MONTH cuts the submitted text to year and month, as the 2024-03 check shows.
        info.setType("YEAR_MONTH");
        FormView formView = formView(activity, info);
        // The row's view is the date selection view itself, so the dates are set on it directly.
        DateTimeSelectionView view = (DateTimeSelectionView) formView.findRow("period").getView();
        view.setStartdate(new Date(1710460800000L)); // 2024-03-15
        view.setEnddate(new Date(1718409600000L));   // 2024-06-15
        assertEquals("2024-03", formView.getSubmitData().getString("begin"));

        // This second pair of checks is after a restore: both dates come back in a new form under
        // begin and finish.
        JSONObject submit = restoredSubmit(activity, formView, info);
        assertEquals("2024-03", submit.getString("begin"));
        assertEquals("2024-06", submit.getString("finish"));
    }

    /** A checkbox row shows its default choice, then the saved choices filled in, and submits them. */
    @Test
    public void checkboxRowKeepsDefaultAndFilledChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckBoxRowInfo info = new CheckBoxRowInfo();
        info.setKey("facilities");
        info.setDataSource(JSON.parseArray("[{id:'1',name:'冰柜'},{id:'2',name:'货架'},{id:'3',name:'堆头'}]"));
        // The default is given by name, not id, and it is what gets submitted before any fill.
        info.setDefaultValue("货架");
        FormView formView = formView(activity, info);
        // The grid builds its item views only after layout, so the form is set as content and the
        // looper is idled.
        activity.setContentView(formView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("货架", formView.getSubmitData().getString("facilities"));

        Map<String, String> data = new HashMap<>();
        // A checkbox row's value is its chosen names joined by commas.
        data.put("facilities", "冰柜,堆头");
        formView.fillData(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("冰柜,堆头", formView.getSubmitData().getString("facilities"));
        // Child 1 of the row's view is the grid, and grid child 0 is the first choice, 冰柜, which
        // the fill ticked.
        GridView boxes = (GridView) ((ViewGroup) formView.findRow("facilities").getView()).getChildAt(1);
        assertTrue(((CheckBox) boxes.getChildAt(0).findViewById(R.id.cbox)).isChecked());
    }

    /** A multi-select row filled from a saved record, then restored from saved state, submits the names with the ids. */
    @Test
    public void multiSelectRowKeepsFilledAndRestoredNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSelectRowInfo info = new MultiSelectRowInfo();
        info.setKey("brand_ids");
        // The names are kept under their own key, next to the ids.
        info.setReceiveNameKey("brand_names");
        FormView formView = formView(activity, info);
        Map<String, String> data = new HashMap<>();
        data.put("brand_ids", "1,3");
        data.put("brand_names", "可乐,雪碧");
        formView.fillData(data);
        // The names are checked before the restore as well as after it.
        assertEquals("可乐,雪碧", formView.getSubmitData().getString("brand_names"));

        JSONObject submit = restoredSubmit(activity, formView, info);
        assertEquals("1,3", submit.getString("brand_ids"));
        assertEquals("可乐,雪碧", submit.getString("brand_names"));
    }

    /** Ticking an option in a multi-choice row or a checkbox row updates the row linked to it. */
    @Test
    public void multiChoiceTicksReachLinkedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioGroupViewRowInfo radio = new RadioGroupViewRowInfo();
        radio.setKey("display");
        // TYPE_MULTI shows the radio row as a grid of ticks like the checkbox row, which the loop
        // below depends on.
        radio.setType(RadioGroupViewRowInfo.TYPE_MULTI);
        radio.addName("冰柜");
        radio.addName("货架");
        CheckBoxRowInfo box = new CheckBoxRowInfo();
        box.setKey("facilities");
        box.setDataSource(JSON.parseArray("[{id:'1',name:'冰柜'},{id:'2',name:'货架'}]"));
        TextEditRowInfo picked = new TextEditRowInfo();
        picked.setKey("picked");
        // Both rows get the same link callback, which writes key=value into the picked row, so the
        // asserted text shows which row fired.
        for (AbstractRowInfo info : new AbstractRowInfo[] {radio, box}) {
            info.setLink(true);
            info.setLinkImp((context, source, view, value) -> view.findRow("picked").setValue(source.getKey() + "=" + value));
        }
        FormView formView = formView(activity, radio, box, picked);
        activity.setContentView(formView);
        // The grids need layout before their item views exist.
        shadowOf(Looper.getMainLooper()).idle();

        for (String key : new String[] {"display", "facilities"}) {
            GridView boxes = (GridView) ((ViewGroup) formView.findRow(key).getView()).getChildAt(1);
            // Child 1 is the second option, 货架, in both rows, so each click should report key=货架.
            boxes.getChildAt(1).findViewById(R.id.cbox).performClick();
            assertEquals(key + "=货架", formView.findRow("picked").getValue());
        }
    }

    /**
     * Adds the rows to one section in the order given; findRow later finds them by key.
     */
    private static FormView formView(Activity activity, AbstractRowInfo... rows) {
        SectionInfo section = new SectionInfo();
        for (AbstractRowInfo row : rows) {
            section.addRowInfo(row);
        }
        Form form = new Form();
        form.addSectionInfo(section);
        FormView formView = new FormView(activity);
        formView.setForm(form);
        return formView;
    }

    /** What a new form of the same rows submits once the given form's saved state is restored into it. */
    private static JSONObject restoredSubmit(Activity activity, FormView formView, AbstractRowInfo... rows) {
        // The state is written into a Bundle, as an activity would save it.
        Bundle state = new Bundle();
        formView.saveState(state);
        // A new form is built from the same row infos, so the restore is checked apart from the
        // original views.
        FormView restored = formView(activity, rows);
        restored.restoreState(state);
        return restored.getSubmitData();
    }
}
