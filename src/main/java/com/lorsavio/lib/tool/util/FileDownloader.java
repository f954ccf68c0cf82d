package com.lorsavio.lib.tool.util;

/**
 * 与 com.lorsavio.lib.net.utils.FileDownloader 相同（download / downloadFile / downloadFromUri）
 */
public class FileDownloader extends com.lorsavio.lib.net.utils.FileDownloader {
}
