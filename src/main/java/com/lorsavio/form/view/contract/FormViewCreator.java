package com.lorsavio.form.view.contract;

import android.content.Context;
import android.view.View;

/**
 * 视图创建器接口 - 用于创建特殊View
 */
public interface FormViewCreator {

    /**
     * 创建特殊的FormItem View
     */
    View createFormView(Context context);

}
