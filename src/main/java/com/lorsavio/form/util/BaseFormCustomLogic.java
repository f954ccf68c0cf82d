/*
 * Hook carried by Intent into CommonFormActivity. Subclasses override initBaseData to return an
 * extra loader, and since the base returns null it adds nothing. Subclasses must stay
 * serializable.
 */
package com.lorsavio.form.util;

import androidx.annotation.Nullable;

import com.lorsavio.form.view.FormModuleView;

import io.reactivex.ObservableSource;

import java.io.Serializable;

/**
 * 表单的自定义逻辑：经Intent传给CommonFormActivity（Serializable），表单生成后调用
 */
public class BaseFormCustomLogic implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 表单生成后、回填初始值前调用。返回的加载任务完成后才回填
     */
    @Nullable
    public ObservableSource<Object> initBaseData(FormModuleView formView) {
        return null;
    }
}
