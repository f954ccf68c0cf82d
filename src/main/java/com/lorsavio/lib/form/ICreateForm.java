/*
 * Implementations build a Form from a base URL and report a version number.
 */
package com.lorsavio.lib.form;

import java.io.Serializable;

/**
 * 表单生成器：由项目实现，FormActivity通过它得到表单
 */
public interface ICreateForm extends Serializable {

    Form createForm(String baseurl);

    int getVerson();
}
