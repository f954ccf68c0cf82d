package com.lorsavio.lib.component.view;

/**
 * 标题栏按钮点击监听，与ButtonClickListener相同的两个回调
 */
public interface TopBarClickListener extends ButtonClickListener {
}
