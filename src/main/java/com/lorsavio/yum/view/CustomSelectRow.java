/*
 * Contract for one row of a select-input view: bindData gives the row its host view, position, the
 * shared row list, its read-only state and two option lists. The row then checks, submits and
 * refills its own values through JSON objects.
 */
package com.lorsavio.yum.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;

import java.util.List;

/**
 * YumCustomSelectInputView中的一条检项：按位置编号，读写自己的f1、f2
 */
public interface CustomSelectRow {
    View getView();

    void bindData(YumCustomSelectInputView customSelectInputView, YumCustomSelectInputRowInfo rowInfo, int position,
                  List<CustomSelectRow> rowList, boolean readOnly, List<String> optionList, List<String> innerOptionList);

    void setPosition(int position);

    /**
     * 检项的规格文字，同一分组内不能重复
     */
    String getF1Text();

    void initSubmitData(JSONObject json);

    /**
     * In YumCounterItemView, true means the row is incomplete, and the row has already shown its
     * own toast.
     */
    boolean isEmpty();

    void readFrom(JSONObject json);

    void setReadOnly(boolean readOnly);
}
