package com.lorsavio.lib.common.config;

import com.lorsavio.base.AbstractBasicApplication;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheConfig {
    /**
     * 头像等图片的磁盘缓存目录
     */
    public static String imageCacheDir = AbstractBasicApplication.app == null ? null
            : new File(AbstractBasicApplication.app.getCacheDir(), "image_cache").getPath();
}
