/*
 * What a step submit screen needs from its data: whether to show the description page, and that
 * page's content. It is Serializable so the data can travel in an Intent extra.
 */
package com.lorsavio.lib.common.visitstep;

import java.io.Serializable;

/**
 * 拜访步骤提交界面的数据：是否在表单上方显示步骤说明页面
 */
public interface IVisitItemSubmitable extends Serializable {
    boolean isShowWebView();

    String getWebViewScript();
}
