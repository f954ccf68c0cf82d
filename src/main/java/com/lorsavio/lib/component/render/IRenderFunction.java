/*
 * Turns a form row's value into display text and passes it to a ContentSetter. It extends
 * Serializable, so implementations can be kept in serializable objects.
 */
package com.lorsavio.lib.component.render;

import java.io.Serializable;

/**
 * 表单行的显示渲染：把行的值转成显示文字，交给控件显示
 */
public interface IRenderFunction extends Serializable {
    void render(ContentSetter contentSetter, Object value);
}
