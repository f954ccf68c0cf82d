/*
 * Serializable pair of a resource package guid and a page path. load forces a fresh download and
 * unzip of that package, then confirms the page file exists under HtmlResourceHelper's root.
 */
package com.lorsavio.lib.common.html;

import java.io.File;
import java.io.Serializable;

/**
 * 页面所在的H5资源包，打开页面时据此更新资源包
 */
public class CommonHtmlZipResLoadable implements Serializable {
    /**
     * 资源包guid
     */
    private String key;
    /**
     * 页面在资源中的路径
     */
    private String path;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 下载并解压资源包，完成后页面路径可用时返回true
     */
    public boolean load() {
        // The && short-circuits, so a failed download skips the file check; a leading slash is
        // stripped, so "/g/index.html" resolves to root/g/index.html.
        return HtmlResourceHelper.loadResource(key)
                && new File(HtmlResourceHelper.getResRootPath(), path.startsWith("/") ? path.substring(1) : path).exists();
    }
}
