package com.lorsavio.form.view.contract;

import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * Contract for a single form field. Label, hint, required flag, content and options are all pushed
 * in from outside through these setters.
 */
public interface FormItemView {

    /**
     * 获取表单项View
     *
     * @return the generated view
     */
    View getView();

    /**
     * 设置属性
     *
     * @param label 标题
     */
    void setLabel(String label);

    /**
     * 设置属性
     *
     * @param hint 输入提示
     */
    void setHint(String hint);

    /**
     * 设置属性
     *
     * @param required 是否必填
     */
    void setRequired(boolean required);

    /**
     * 设置属性
     *
     * @param content 内容
     */
    void setContent(String content);

    /**
     * 设置跳转页面监听器
     */
    void setGotoActionListener(GotoActionListener gotoActionListener);

    /**
     * 设置选项
     *
     * @param options     选项数据
     */
    void setOptions(List<String> options, String key);

    void setCanInputNew(boolean canInputNew);

    boolean onActivityResult(int requestCode, int resultCode, Intent data,String key);
}
