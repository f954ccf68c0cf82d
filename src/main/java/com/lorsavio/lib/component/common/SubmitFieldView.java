/*
 * Form field exposing a submit key and filling a JSONObject.
 */
package com.lorsavio.lib.component.common;

import com.alibaba.fastjson.JSONObject;

public interface SubmitFieldView {
    String getSubmitKey();
    void fill(JSONObject data, String key);
}
