/*
 * Callback pair that a two-button view calls on a left or right button click.
 */
package com.lorsavio.lib.component.view;

public interface ButtonClickListener {
    /**
     * 左边按钮点击事件
     */
    void leftBtnClick();


    /**
     * 右边按钮点击事件
     */
    void rightBtnClick();
}
