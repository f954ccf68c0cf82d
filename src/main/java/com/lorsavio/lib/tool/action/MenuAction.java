package com.lorsavio.lib.tool.action;

/**
 * 与 BaseMenuAction 相同的菜单动作契约
 */
public abstract class MenuAction extends BaseMenuAction {
}
