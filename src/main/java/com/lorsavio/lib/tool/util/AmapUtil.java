package com.lorsavio.lib.tool.util;

/**
 * 与 MapUtil 相同（openAmap）
 */
public class AmapUtil extends MapUtil {
}
