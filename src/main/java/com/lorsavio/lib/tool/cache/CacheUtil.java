/*
 * Names subfolders of the app cache directory and deletes them recursively.
 */
package com.lorsavio.lib.tool.cache;

import android.content.Context;

import java.io.File;

/**
 * 磁盘缓存目录：缓存目录下以名称命名的子目录
 */
public class CacheUtil {

    public static File getCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * 删除名称对应的磁盘缓存
     */
    public static void clearCache(Context context, String name) {
        deleteAll(getCacheDir(context, name));
    }

    /**
     * Children go before their folder, since File.delete fails on a non-empty directory; listFiles
     * is null for plain or missing files.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
