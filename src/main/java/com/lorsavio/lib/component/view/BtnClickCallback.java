package com.lorsavio.lib.component.view;

/**
 * 左右按钮点击回调，可直接交给TopBar.setTopBarClickListener
 */
public interface BtnClickCallback extends ButtonClickListener {
}
