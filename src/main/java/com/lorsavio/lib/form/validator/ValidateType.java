package com.lorsavio.lib.form.validator;

/**
 * 校验类型
 */
public enum ValidateType {
    /**
     * 内容长度校验，value为长度，operation为比较符（<=、<、>=、>、=）
     */
    EditLength
}
