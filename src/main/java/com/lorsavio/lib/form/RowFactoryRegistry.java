/*
 * A static lookup from RowType to the factory that builds rows of that type. The map is filled
 * once when the class loads, and createRowView only reads it. createRowView returns null when the
 * description is null or its type has no factory. Of the 23 RowType constants, four have no entry
 * here: GroupView, WFShowView, CloneView and CustomView. Rows of those types come back as null.
 */
package com.lorsavio.lib.form;

import com.lorsavio.lib.form.factory.CheckboxRowFactory;
import com.lorsavio.lib.form.factory.CheckRowFactory;
import com.lorsavio.lib.form.factory.DatePickerRowFactory;
import com.lorsavio.lib.form.factory.DistrictSelectRowFactory;
import com.lorsavio.lib.form.factory.EmpSelectRowFactory;
import com.lorsavio.lib.form.factory.ExpandSelectRowFactory;
import com.lorsavio.lib.form.factory.HiddenRowFactory;
import com.lorsavio.lib.form.factory.LocateRowFactory;
import com.lorsavio.lib.form.factory.MultiSelectRowFactory;
import com.lorsavio.lib.form.factory.MultiSelectViewRowFactory;
import com.lorsavio.lib.form.factory.PhotoRowFactory;
import com.lorsavio.lib.form.factory.SelectRowFactory;
import com.lorsavio.lib.form.factory.StartEndDateRowFactory;
import com.lorsavio.lib.form.factory.TableRowFactory;
import com.lorsavio.lib.form.factory.TextAreaRowFactory;
import com.lorsavio.lib.form.factory.TextBtnRowFactory;
import com.lorsavio.lib.form.factory.TextEditRowFactory;
import com.lorsavio.lib.form.factory.TextViewRowFactory;
import com.lorsavio.lib.form.factory.TreeSelectRowFactory;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.util.HashMap;
import java.util.Map;

/**
 * 请扩展工厂实现类 ，并注册
 *
 */
public class RowFactoryRegistry {
    /**
     * Written only in the static block below; one factory instance per type is shared by every row
     * created for that type.
     */
    private static Map<RowType, RowFactory> rowFactories = new HashMap<RowType, RowFactory>();

    static {
        // A later put for the same RowType would replace the earlier factory, so each type maps to
        // exactly one factory.
        rowFactories.put(RowType.TextView, new TextViewRowFactory());
        rowFactories.put(RowType.TextEdit, new TextEditRowFactory());
        rowFactories.put(RowType.DatePicker, new DatePickerRowFactory());
        rowFactories.put(RowType.HiddenFormRow, new HiddenRowFactory());
        rowFactories.put(RowType.LocateView, new LocateRowFactory());

        rowFactories.put(RowType.MultiSelect, new MultiSelectRowFactory());
        rowFactories.put(RowType.PhotoTaker, new PhotoRowFactory());
        rowFactories.put(RowType.TextArea, new TextAreaRowFactory());
        rowFactories.put(RowType.SelectView, new SelectRowFactory());
        rowFactories.put(RowType.ExpandSelectView, new ExpandSelectRowFactory());
        rowFactories.put(RowType.MultiSelectView, new MultiSelectViewRowFactory());
        rowFactories.put(RowType.TreeSelectView, new TreeSelectRowFactory());
        rowFactories.put(RowType.StartEndDateView, new StartEndDateRowFactory());
        rowFactories.put(RowType.DistrictSelectView, new DistrictSelectRowFactory());
        rowFactories.put(RowType.CheckboxView, new CheckboxRowFactory());
        rowFactories.put(RowType.TextBtn, new TextBtnRowFactory());
        rowFactories.put(RowType.EmpSelectView, new EmpSelectRowFactory());
        rowFactories.put(RowType.CheckView, new CheckRowFactory());
        rowFactories.put(RowType.TableView, new TableRowFactory());
    }

    public static FormRow createRowView(FormView formView, AbstractRowInfo rowInfo){
        if(rowInfo == null){
            return null;
        }

        // A null row type finds nothing, because HashMap allows a null key but none is stored, so
        // the method returns null.
        RowFactory factory = rowFactories.get(rowInfo.getRowType());
        if(factory != null){
            // The factory returns a Row, which is handed back as a FormRow.
            return factory.createRow(formView, rowInfo);
        }
        return null;
    }
}
