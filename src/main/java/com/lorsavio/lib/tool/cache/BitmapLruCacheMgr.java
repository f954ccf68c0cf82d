/*
 * Keeps in-memory bitmap caches, one per name, created on first getInstance and then kept in a
 * static map; getBitmap and putBitmap only forward to get and put.
 */
package com.lorsavio.lib.tool.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存，按名称分组，每组最多占可用内存的1/8
 */
public class BitmapLruCacheMgr {
    private static final String DEFAULT_NAME = "default";
    /**
     * Guarded by the synchronized getInstance; instances are never removed.
     */
    private static final Map<String, BitmapLruCacheMgr> instances = new HashMap<>();

    private final LruCache<String, Bitmap> cache;

    private BitmapLruCacheMgr() {
        // Budget in bytes, matching sizeOf: with a 256 MB heap limit each named cache holds up to
        // 32 MB, and several names can together use more.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static BitmapLruCacheMgr getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized BitmapLruCacheMgr getInstance(String name) {
        BitmapLruCacheMgr mgr = instances.get(name);
        if (mgr == null) {
            mgr = new BitmapLruCacheMgr();
            instances.put(name, mgr);
        }
        return mgr;
    }

    public Bitmap get(String key) {
        // Null keys are answered here because LruCache rejects a null key with an exception.
        return key == null ? null : cache.get(key);
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
