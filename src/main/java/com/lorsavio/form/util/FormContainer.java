/*
 * Host callbacks a form reaches through getFormContainer: change the agree button text and remove
 * a fragment.
 */
package com.lorsavio.form.util;

import androidx.fragment.app.Fragment;

/**
 * 表单的宿主界面：表单可改同意按钮文字，可关闭自己打开的子Fragment
 */
public interface FormContainer {
    void setAgreeText(String text);

    void removeFragment(Fragment fragment);
}
