/*
 * Serializable factory for a FormInfo, so a form builder can be carried inside an Intent.
 */
package com.lorsavio.form.util;

import com.lorsavio.form.bean.FormInfo;

import java.io.Serializable;

/**
 * 表单生成器：经Intent传递（Serializable），在目标界面生成表单描述
 */
public interface ICreateForm extends Serializable {
    FormInfo createForm();
}
