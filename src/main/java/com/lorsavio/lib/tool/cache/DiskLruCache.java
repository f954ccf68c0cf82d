/*
 * Wraps Glide's disk LRU cache so callers key entries by URL instead of by cache key. Each URL
 * maps through keyOf to one cache entry holding a single file. Writes go through an editor: the
 * supplied writer fills the entry's file, and the entry is committed only if the writer reports
 * success.
 */
package com.lorsavio.lib.tool.cache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片磁盘缓存，以url的MD5为键，基于 glide disklrucache
 */
public class DiskLruCache {
    /**
     * The wrapped Glide cache that owns the files and the size limit.
     */
    private final com.bumptech.glide.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File dir, long maxSize) throws IOException {
        // Opens with app version 1 and one value per entry, so every entry is exactly one file,
        // read back as index 0.
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(dir, 1, 1, maxSize));
    }

    /**
     * @return 缓存文件，无缓存时为null
     */
    public File get(String url) throws IOException {
        // A miss returns null rather than throwing.
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(keyOf(url));
        return value == null ? null : value.getFile(0);
    }

    /**
     * 写入缓存：writer 写临时文件，成功后提交
     */
    public File put(String url, FileWriter writer) throws IOException {
        String key = keyOf(url);
        // Glide returns null here when the entry cannot be edited, for example while another edit
        // of the same key is open; the method then gives up and returns null.
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        if (editor == null) {
            return null;
        }
        try {
            // Commit happens only when the writer returns true; a false return leaves the edit
            // uncommitted.
            if (writer.write(editor.getFile(0))) {
                editor.commit();
            }
        } finally {
            // Runs on every path, so a failed or throwing writer discards the half-written file
            // instead of leaving the entry locked.
            editor.abortUnlessCommitted();
        }
        // Re-reads the entry, so the result is null when nothing was committed.
        return get(url);
    }

    public boolean remove(String url) throws IOException {
        return cache.remove(keyOf(url));
    }

    public interface FileWriter {
        boolean write(File file);
    }

    /**
     * Also used by ImageCacheUtil to name plain files, so both cache styles share one naming
     * scheme.
     */
    static String keyOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Pads to 32 hex digits: a digest whose first byte is 0x00 gives a shorter BigInteger
            // hex string, and the zero padding restores the full length.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Fallback when MD5 or UTF-8 is unavailable, for example -42 becomes "_42" so the key
            // holds no minus sign.
            return String.valueOf(url.hashCode()).replace('-', '_');
        }
    }
}
