/*
 * One validation rule made of a type, a message, a comparison operator and a comparison value;
 * check tests a content string against it. Only EditLength is evaluated, and any other type or a
 * null type passes.
 */
package com.lorsavio.lib.form.validator;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 表单行的一条校验规则
 */
public class ValidateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ValidateType type;
    private String message;
    private String operation;
    private String value;

    public ValidateType getType() {
        return type;
    }

    public void setType(ValidateType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 校验内容是否满足本规则。规则的值不是数字时（未配置长度）视为通过
     */
    public boolean check(String content) {
        if (type == ValidateType.EditLength) {
            int limit;
            try {
                // The value is trimmed and parsed as an integer, and null is turned into an empty
                // string first, so a missing or non-numeric value passes.
                limit = Integer.parseInt(value == null ? "" : value.trim());
            } catch (NumberFormatException e) {
                return true;
            }
            // Null content counts as length 0.
            int length = content == null ? 0 : content.length();
            // An empty operator means "<=", and any operator not listed below also falls through
            // to "<=". For example, value "5" with ">" rejects "abc", because 3 > 5 is false.
            String op = TextUtils.isEmpty(operation) ? "<=" : operation.trim();
            switch (op) {
                case "<":
                    return length < limit;
                case ">=":
                    return length >= limit;
                case ">":
                    return length > limit;
                case "=":
                case "==":
                    return length == limit;
                default:
                    return length <= limit;
            }
        }
        return true;
    }
}
