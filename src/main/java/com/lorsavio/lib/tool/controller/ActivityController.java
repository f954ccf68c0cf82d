package com.lorsavio.lib.tool.controller;

/**
 * 标记由控制器管理的界面
 */
public interface ActivityController {
}
