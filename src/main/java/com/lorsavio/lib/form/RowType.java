package com.lorsavio.lib.form;

/**
 * 请扩展该类
 *
 */
public enum RowType {
    /**
     * Only constants registered in RowFactoryRegistry produce rows. GroupView, WFShowView and
     * CloneView get null there.
     */
    HiddenFormRow,  //隐藏域
    TextView, //文本view
    TextEdit,
    TextBtn,
    DatePicker,
    LocateView,
    MultiSelect,
    PhotoTaker,
    TextArea, //文本域
    SelectView,  //单选view
    ExpandSelectView, //扩展单选view
    MultiSelectView, //多选view
    TreeSelectView, //树形下拉框
    StartEndDateView, //开始结束日期
    DistrictSelectView,  //地区选择画面
    GroupView, //分组
    WFShowView,  //流程提示view
    CheckboxView,//多选框view
    CloneView,
    EmpSelectView,
    CheckView,//单选配多选
    TableView,//多表头子表
    CustomView//自定义行(form.row.Row)
}
