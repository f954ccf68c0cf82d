/*
 * Static helpers for file names and file contents. They strip extensions, replace characters
 * unsuitable in file names, URL-encode names and pick a free "(n)" name. They also create
 * directories with an optional .nomedia marker, delete recursively, copy and append, and read
 * whole files or streams into memory. Many public methods are aliases of getNameWithoutExtension,
 * getSafeFileName, uniqueFile or deleteFile. Boolean- and String-returning methods log failures
 * through LogUtil and report them as false or null, while copy, appendToFile and readFileBytes
 * throw IOException.
 */
package com.lorsavio.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：读写、复制、删除、文件名处理
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 去掉扩展名的文件名，"abc.jpg" -> "abc"
     */
    public static String getNameWithoutExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names whose only dot is the first character whole, so ".nomedia" stays as
        // it is; "a.tar.gz" becomes "a.tar".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static String getBaseName(String fileName) {
        return getNameWithoutExtension(fileName);
    }

    /**
     * 图片文件名即图片guid，去掉扩展名
     */
    public static String getImageGuid(String fileName) {
        return getNameWithoutExtension(fileName);
    }

    public static String getImageName(String fileName) {
        return getNameWithoutExtension(fileName);
    }

    /**
     * 上传用的文件名：保留扩展名，路径分隔符、空白和文件名中不允许的字符换成"_"
     */
    public static String getSafeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Replaces backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
        // pipe and any whitespace: "my file:1.jpg" becomes "my_file_1.jpg".
        return fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    public static String toSafeFileName(String fileName) {
        return getSafeFileName(fileName);
    }

    public static String formatFileName(String fileName) {
        return getSafeFileName(fileName);
    }

    public static String getUploadFileName(String fileName) {
        return getSafeFileName(fileName);
    }

    public static String getFileUrl(String fileName) {
        return getSafeFileName(fileName);
    }

    /**
     * 文件名按UTF-8编码后放到地址参数或表单中
     */
    public static String encodeName(String fileName) {
        try {
            // Spaces become "+", and non-ASCII characters become percent-encoded UTF-8 bytes.
            return URLEncoder.encode(fileName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return fileName;
        }
    }

    /**
     * 文件已存在时在扩展名前加"(n)"，返回第一个不存在的文件
     */
    public static File uniqueFile(File file) {
        if (!file.exists()) {
            return file;
        }
        String name = file.getName();
        String base = getNameWithoutExtension(name);
        // ext keeps the dot, so "abc.jpg" gives base "abc" and ext ".jpg".
        String ext = name.substring(base.length());
        File dir = file.getParentFile();
        // Tries "abc(1).jpg", "abc(2).jpg" and so on until a name does not exist; a name without
        // an extension gets "abc(1)".
        for (int i = 1; ; i++) {
            File candidate = new File(dir, base + "(" + i + ")" + ext);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    public static File ensureUniqueFile(File file) {
        return uniqueFile(file);
    }

    /**
     * 创建目录
     *
     * @param noMedia 为true时在目录中放.nomedia，图片不进系统相册
     */
    public static void createDir(String path, boolean noMedia) {
        File dir = new File(path);
        // If the directory cannot be created, no .nomedia file is attempted.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.warn(TAG, "mkdirs failed:" + path);
            return;
        }
        if (noMedia) {
            File nomedia = new File(dir, ".nomedia");
            try {
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            } catch (IOException e) {
                LogUtil.warn(TAG, "create .nomedia failed:" + e.getMessage());
            }
        }
    }

    /**
     * 删除文件或目录（含子文件）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // A directory is emptied first because File.delete fails on a non-empty directory;
        // clearDirectory calls back into deleteFile for each child, so deletion recurses
        // depth-first.
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        file.delete();
    }

    public static void delete(File file) {
        deleteFile(file);
    }

    public static void deleteIfExists(File file) {
        deleteFile(file);
    }

    /**
     * 清空目录内容，目录本身保留
     */
    public static void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    public static void copy(File src, File dest) throws IOException {
        // FileOutputStream truncates an existing dest, and both streams are closed even when a
        // read or write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * 复制文件，成功返回true
     */
    public static boolean copyFile(File src, File dest) {
        try {
            File parent = dest.getParentFile();
            // Missing parent directories are created so copying into a new folder works; a failed
            // mkdirs surfaces as the IOException from opening dest.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            copy(src, dest);
            return true;
        } catch (IOException e) {
            LogUtil.error(TAG, "copyFile failed:" + e.getMessage());
            return false;
        }
    }

    public static void appendToFile(File file, String text) throws IOException {
        // Opens the file in append mode and writes UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readBytes(in);
        }
    }

    /**
     * 按UTF-8读完并关闭流，失败返回null
     */
    public static String readStreamToString(InputStream in) {
        // The stream is closed in finally whether reading succeeded or not, so callers must not
        // use it afterwards.
        try {
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.error(TAG, "readStreamToString failed:" + e.getMessage());
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 读取assets中的文本文件，失败返回null
     */
    public static String readAssetFile(Context context, String assetPath) {
        try {
            // An asset that cannot be opened is caught here; read errors after opening are handled
            // inside readStreamToString.
            return readStreamToString(context.getAssets().open(assetPath));
        } catch (IOException e) {
            LogUtil.error(TAG, "readAssetFile failed:" + assetPath);
            return null;
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        // Reads to end of stream in 8 KB chunks, holding the whole content in memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
