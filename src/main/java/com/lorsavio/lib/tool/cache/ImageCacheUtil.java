/*
 * Loads network images through a memory cache, then disk, then a download, filling the faster
 * layers on the way back. A disk layer is either a plain directory with one file per URL, or a
 * DiskLruCache opened by openDiskCache. Both paths end in decode, which turns the file into a
 * Bitmap and stores it in the memory cache. A null memory cache or disk cache disables that layer
 * instead of failing.
 */
package com.lorsavio.lib.tool.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsavio.lib.net.utils.FileDownloader;

import java.io.File;

/**
 * 网络图片的三级缓存：内存(BitmapLruCacheMgr) - 磁盘 - 下载
 */
public class ImageCacheUtil {

    /**
     * @return 磁盘缓存，打开失败时为null（此时只用内存缓存）
     */
    public static DiskLruCache openDiskCache(Context context, String name, int maxBytes) {
        try {
            // The int limit widens to the long size the cache expects.
            return DiskLruCache.open(CacheUtil.getCacheDir(context, name), maxBytes);
        } catch (Exception e) {
            // Any opening failure is swallowed so callers fall back to memory-only caching.
            e.printStackTrace();
            return null;
        }
    }

    public static void clearCache(Context context, String name) {
        CacheUtil.clearCache(context, name);
    }

    /**
     * 以目录为磁盘缓存：文件名为url的MD5
     */
    public static Bitmap loadBitmapWithDir(String url, String dir, BitmapLruCacheMgr memoryCache) {
        // A memory hit returns at once and touches no file.
        Bitmap bitmap = memoryCache == null ? null : memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file name is the same key DiskLruCache uses, so the directory holds one file per
        // URL.
        File file = new File(dir, DiskLruCache.keyOf(url));
        // An existing file is trusted and decoded without downloading; a failed download returns
        // null.
        if (!file.exists() && !FileDownloader.download(url, file, false, null)) {
            return null;
        }
        return decode(url, file, memoryCache);
    }

    /**
     * Exceptions from creating the temp file or from the disk cache propagate to the caller.
     */
    public static Bitmap loadBitmapWithDiskCache(String url, DiskLruCache diskCache, BitmapLruCacheMgr memoryCache) throws Exception {
        Bitmap bitmap = memoryCache == null ? null : memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        if (diskCache == null) {
            // With no disk cache the image is downloaded to a temp file only to decode it.
            File tmp = File.createTempFile("img", null);
            try {
                return FileDownloader.download(url, tmp, true, null) ? decode(url, tmp, memoryCache) : null;
            } finally {
                // The temp file is deleted whether the download or decode succeeded or not, so
                // only the memory cache keeps the image.
                tmp.delete();
            }
        }
        File file = diskCache.get(url);
        if (file == null) {
            // On a miss the download runs inside the cache edit, and its boolean result decides
            // whether the entry is committed.
            file = diskCache.put(url, new DiskLruCache.FileWriter() {
                @Override
                public boolean write(File f) {
                    return FileDownloader.download(url, f, true, null);
                }
            });
        }
        // Null when the edit could not start or the download failed.
        return file == null ? null : decode(url, file, memoryCache);
    }

    private static Bitmap decode(String url, File file, BitmapLruCacheMgr memoryCache) {
        // BitmapFactory returns null for an unreadable or non-image file; that null is returned
        // and not cached.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null && memoryCache != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }
}
