package com.lorsavio.form.view.contract;

import android.content.Intent;

/**
 * Lets a form item ask its host to start a page. requestCode is boxed and may be null.
 */
public interface GotoActionListener {

    /**
     * 启动页面请求
     *
     * @param intent      the intent。
     * @param requestCode 请求码
     */
    void gotoAction(Intent intent, Integer requestCode);
}
