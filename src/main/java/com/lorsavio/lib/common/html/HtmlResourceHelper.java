package com.lorsavio.lib.common.html;

import android.content.Context;
import android.text.TextUtils;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.utils.FileDownloader;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5资源包：从服务器下载按guid区分的zip包，解压到资源根目录下的guid目录中，页面从解压后的目录加载；
 * 没有下载的资源包时使用安装包assets中自带的
 */
public class HtmlResourceHelper {
    private static final String TAG = "HtmlResourceHelper";
    /**
     * 资源根目录名，assets中自带的页面也在同名目录下
     */
    private static final String RES_DIR = "html_res_zip";
    /**
     * assets中自带的资源包目录
     */
    private static final String ASSET_ZIP_DIR = "html_zip";

    /**
     * 下载的资源包存放目录
     */
    public static String CACHE_DIR = getCacheDir();

    /**
     * Null while the application object is unset, which makes download return false.
     */
    private static String getCacheDir() {
        if (AbstractBasicApplication.app == null) {
            return null;
        }
        return new File(AbstractBasicApplication.app.getCacheDir(), "html_res_cache").getPath();
    }

    /**
     * 解压后的资源根目录
     */
    public static String getResRootPath() {
        Context context = AbstractBasicApplication.app;
        // External app storage can be unavailable and return null, so internal storage is used
        // then.
        File dir = context.getExternalFilesDir(RES_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), RES_DIR);
        }
        return dir.getPath();
    }

    /**
     * 资源中页面的地址：优先使用已解压的资源，其次assets中自带的页面，都没有时返回null
     *
     * @param path  以资源包guid开头的页面路径，如/guid/index.html
     * @param query 以?开头的参数，可为null
     */
    public static String resolveUrl(Context context, String path, String query) {
        String relPath = path.startsWith("/") ? path.substring(1) : path;
        String q = query == null ? "" : query;
        File file = new File(getResRootPath(), relPath);
        if (file.exists()) {
            return "file://" + file.getPath() + q;
        }
        try {
            // The stream is opened only to test that the asset exists; open throws IOException
            // when it does not.
            InputStream is = context.getAssets().open(RES_DIR + "/" + relPath);
            is.close();
            return "file:///android_asset/" + RES_DIR + "/" + relPath + q;
        } catch (IOException e) {
            LogUtil.info(TAG, "资源不存在:" + path);
        }
        return null;
    }

    /**
     * 解压资源包：先用下载的name.zip，没有时用assets中自带的
     *
     * @param destDir 解压目录
     * @param name    资源包名（guid）
     */
    public static boolean unzipResource(String destDir, String name) {
        InputStream is = null;
        try {
            // When CACHE_DIR is null, only the asset copy is tried.
            File zip = CACHE_DIR == null ? null : new File(CACHE_DIR, name + ".zip");
            if (zip != null && zip.exists()) {
                is = new FileInputStream(zip);
            } else {
                is = AbstractBasicApplication.app.getAssets().open(ASSET_ZIP_DIR + "/" + name + ".zip");
            }
            // A missing asset zip surfaces as IOException and yields false.
            return unzip(is, new File(destDir));
        } catch (IOException e) {
            LogUtil.info(TAG, "资源包不存在:" + name);
            return false;
        } finally {
            // The stream is closed here in every case, including when unzip stops partway.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean unzip(InputStream is, File destDir) throws IOException {
        // Returns false only when the destination is absent and cannot be created.
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        // The trailing separator makes the prefix test exact, so a sibling folder such as dest2
        // does not pass as dest.
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry entry;
        byte[] buf = new byte[8192];
        while ((entry = zis.getNextEntry()) != null) {
            // An entry named ../x.html resolves outside destDir and is skipped below.
            File out = new File(destDir, entry.getName());
            // 不解压到目标目录之外
            if (!out.getCanonicalPath().startsWith(destPath)) {
                continue;
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Parent folders are needed when the zip lists files without separate directory
            // entries; existing files are overwritten.
            out.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(out);
            try {
                int len;
                // Reading zis stops at the end of the current entry, so each file gets only its
                // own bytes.
                while ((len = zis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } finally {
                fos.close();
            }
        }
        return true;
    }

    /**
     * 下载并解压资源包，已下载过的也重新下载
     */
    public static boolean loadResource(String guid) {
        return download(guid, true);
    }

    /**
     * 下载并解压资源包，已下载过的不再下载
     */
    public static boolean loadExtraResource(String guid) {
        return download(guid, false);
    }

    private static boolean download(String guid, boolean forceUpdate) {
        // Without a guid or a cache directory, nothing is fetched.
        if (TextUtils.isEmpty(guid) || CACHE_DIR == null) {
            return false;
        }
        // The URL is relative and carries the tenant id and guid as query parameters.
        String url = "file-service/ui/client_download?category=html_res&tenant_id=" + BaseApplication.getTenantId() + "&file_id=" + guid;
        File zip = new File(CACHE_DIR, guid + ".zip");
        // forceUpdate passes through from loadResource (true) or loadExtraResource (false).
        boolean succ = FileDownloader.download(url, zip, forceUpdate, null);
        if (succ) {
            // Extraction goes to <root>/<guid>, and unzipResource picks up the zip just saved in
            // CACHE_DIR first.
            succ = unzipResource(getResRootPath() + File.separator + guid, guid);
        }
        LogUtil.info(TAG, "loadResource " + guid + ":" + succ);
        return succ;
    }
}
