/*
 * Extends the FormBaseRowInfo form row with settings for a row that pairs a selection with a text
 * input: a data-rule type, a label for each part, a hint, a data-source name and two static item
 * sources. The class only stores these values; none of its methods interpret or cross-check them.
 */
package com.lorsavio.yum.bean;

import com.lorsavio.form.bean.FormBaseRowInfo;

public class YumCustomSelectInputRowInfo extends FormBaseRowInfo{

    /**序列化版本*/
    private static final long serialVersionUID = 1601563370343685488L;

    //数据规则
    private String optionDataType;
    //选择label
    private String labelSelect;
    //文本框label
    private String labelInput;
    //提示值
    private String labelHint;
    //数据来源
    private String dataSource;
    //静态数据源1
    private Object items;
    //静态数据源2
    private Object items2;

    public String getDataSource() {
        return dataSource;
    }

    /**
     * items and items2 are typed as Object, so any list, array or map can be held here, and
     * callers must cast back to the type they stored. Neither is tied to dataSource.
     */
    public Object getItems() {
        return items;
    }

    public Object getItems2() {
        return items2;
    }

    public String getLabelHint() {
        return labelHint;
    }

    public String getLabelInput() {
        return labelInput;
    }

    public String getLabelSelect() {
        return labelSelect;
    }

    public String getOptionDataType() {
        return optionDataType;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setItems(Object items) {
        this.items = items;
    }

    public void setItems2(Object items2) {
        this.items2 = items2;
    }

    public void setLabelHint(String labelHint) {
        this.labelHint = labelHint;
    }

    public void setLabelInput(String labelInput) {
        this.labelInput = labelInput;
    }

    public void setLabelSelect(String labelSelect) {
        this.labelSelect = labelSelect;
    }

    public void setOptionDataType(String optionDataType) {
        this.optionDataType = optionDataType;
    }
}
