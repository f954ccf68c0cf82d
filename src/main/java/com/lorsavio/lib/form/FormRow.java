/*
 * The contract for one form row: it exposes its value, key, type and description, and it builds
 * and returns its view. It also checks validity and emptiness, saves and restores state, fills
 * itself from maps or JSON, and writes itself out as JSON objects or query conditions.
 */
package com.lorsavio.lib.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.link.RowLinkListener;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.util.List;
import java.util.Map;

public interface FormRow {
    Object getValue();

    void setValue(Object value);

    int getId();

    void setLinkListener(RowLinkListener linkListener);

    boolean isValid();

    String getKey();

    RowType getRowType();

    AbstractRowInfo getRowInfo();

    View getView();

    void restoreState(CommonSavedState state);

    void saveState(CommonSavedState state);

    View createView(Context context);

    /**
     * Output parameters: the row appends into the caller's builder and list rather than returning
     * new ones.
     */
    void appendCondition(StringBuilder pkValueStr, List<String> condition);

    boolean isEditable();

    void setContent(String s);

    /**
     * Appends this row's output into the three collections the caller supplies and owns.
     */
    void appendTo(StringBuilder jsonData, StringBuilder xml, List<String> selectList);

    /**
     * 行数据转json
     */
    List<JSONObject> toJsonList();


    boolean isEmpty();

    void loadJson(JSONObject jsonRow);

    /**
     * 以行为列表渲染表单
     */
    void fillRowData(List<Map<String, String>> formData);

    /**
     * 以行为对象渲染表单
     */
    void fillData(Map<String, String> data);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean goBack();

    boolean isRequired();

    boolean isVisible();
}
